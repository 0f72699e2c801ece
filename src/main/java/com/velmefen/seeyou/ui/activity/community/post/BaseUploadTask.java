/*
 * Runs one community post upload on a worker thread and moves it through saving, uploading and
 * failing. execute2 first saves the entity's draft through the protocol's queryDraftId. On success
 * it stores the returned id as the local id, may wait out the rest of one second, and then hands
 * over to the subclass's doUpload. uploadImages sends pictures through ImageUploadManager, records
 * each path-to-URL pair on the local entity, scales progress into 0..90 and calls the
 * onImagesUploaded hook when the batch succeeds. Each failure path goes through doFail, which
 * marks the entity and draft failed, saves the draft and reports the task finished to
 * PostUploadManager.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velmefen.seeyou.community.ui.util.ErrorReportUtils;
import com.velmefen.seeyou.community.ui.util.StatusTextUtils;
import com.velmefen.seeyou.ui.activity.community.event.DraftStatusChangeEvent;
import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.UploadCallback;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import app.functional.Consumer;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public abstract class BaseUploadTask extends ThreadNamedRunnable {
	/**
	 * execute2 checks and clears this flag: a paused task skips its work once and runs normally on
	 * the next execute2.
	 */
	public boolean paused = false;
	/**
	 * Keeps the startFakeProgress loop running while true; callers set it through setStopRequested
	 * before starting the loop, and the loop itself or resetStopFlag clears it.
	 */
	public boolean stopRequested = false;
	/** Set when the manager drops the task (clearAll); a dropped task that has not started stays idle. */
	public boolean cancelled = false;
	public IUploadEntity uploadEntity;

	public BaseUploadTask(String threadName) {
		super(threadName);
	}

	public BaseUploadTask(IUploadEntity uploadEntity) {
		super("BaseUploadDataRunable");
		this.uploadEntity = uploadEntity;
	}

	@Override
	protected void execute2() throws InterruptedException {
		try {
			// Needs a non-null entity; a paused or cancelled task saves and uploads nothing here.
			if (!paused && !cancelled && uploadEntity != null) {
				final long startTime = System.currentTimeMillis();
				LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + this.getLogPrefix() + "==BaseUploadDataRunable===execute()=");

				// Marks both the entity and its draft as uploading before the save, so the draft
				// passed to queryDraftId carries that state.
				uploadEntity.setPublishStatus(CommunityPostConstants.statusUploading);
				final TopicDraftModel draft = uploadEntity.getTopicDraftModel();
				draft.upload_type = CommunityPostConstants.statusUploading;
				ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).queryDraftId(draft, new SingleObserver<Integer>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onSuccess(Integer integer) {
						EventBus.getDefault().post(new DraftStatusChangeEvent());
						final int draftId = integer;
						// Keeps an existing positive column id and fills it from the draft id only
						// when it is zero or negative.
						if (draft.columnId <= 0) {
							draft.columnId = draftId;
						}
						uploadEntity.setLocalId(draftId);

						long disTime = System.currentTimeMillis() - startTime;
						LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==草稿保存成功 disTime====" + disTime + "===draftId===" + draftId);
						// Pads the draft step to one second when the entity asks for it: a save
						// that took 300 ms leads to a 700 ms sleep, while one taking 1000 ms or
						// more sleeps not at all.
						long sleepTime = 1000 - disTime;
						if (sleepTime > 0 && uploadEntity.getIsNeedWaitOneSecond()) {
							try {
								LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==开始sleep如下时间==" + disTime);
								Thread.sleep(sleepTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==开始执行doUpload==");
						// The subclass continues the upload from here, on the thread that
						// delivered the save result.
						doUpload();
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==保存草稿失败====");
						// On a failed save the draft model is still written through
						// updateAndInsertTopicModel before the failure is recorded.
						ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).updateAndInsertTopicModel(uploadEntity.getTopicDraftModel());
						fail("保存草稿失败");
					}
				});
			}
			// Clearing paused here lets the next run of the same task go ahead.
			if (paused) {
				paused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + this.getLogPrefix() + "==BaseUploadDataRunable==Excetion e==" + e.getMessage());
			// An exception thrown while starting the save becomes an ordinary task failure with
			// its own message.
			fail("开始上传发生异常");
		}
	}

	/**
	 * Fails with an empty error code.
	 */
	public void fail(String errorMsg) {
		doFail(errorMsg,"");
	}

	/**
	 * Sets progress to 100, status to failed and the message on the entity, copies status and
	 * message onto the draft and saves it. An edited entity also has its draft deleted, and the
	 * manager is told only after that delete reports back; otherwise the manager is told at once.
	 */
	public void doFail(String errorMsg,String code) {
		LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + this.getLogPrefix() + "==BaseUploadDataRunable===执行到了==doFail==errorMsg==" + errorMsg);
		uploadEntity.setProgress(100);
		uploadEntity.setPublishStatus(CommunityPostConstants.statusFailed);
		uploadEntity.setErrorMessage(errorMsg);
		uploadEntity.getTopicDraftModel().upload_type = CommunityPostConstants.statusFailed;
		uploadEntity.getTopicDraftModel().upload_fail_type = errorMsg;
		ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).updateDraft(uploadEntity.getTopicDraftModel());
		if (uploadEntity.isModify()) {
			this.deleteDraftOnFail();
		} else {
			PostUploadManager.getInstance().onWorkFinished(this);
		}
	}

    public void deleteDraftOnFail() {
        LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + this.getLogPrefix() + "==BaseUploadDataRunable===执行到了==doFail==由于是编辑进来的所以失败也要删除草稿==");
        // The local id, a long, is cast to int for the delete call; it holds the draft id that
        // execute2 set after the save.
        ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).deleteDraft((int) this.uploadEntity.getLocalId(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
                LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable===执行到了==doFail==编辑进来的删除草稿成功==");
                PostUploadManager.getInstance().onWorkFinished(BaseUploadTask.this);
            }
        });
    }

	/**
	 * Runs on the thread pool, raising progress by one every 70 ms while stopRequested is true and
	 * posting each step. Reaching 90 clears the flag: starting at 88 it posts 89, then 90, and
	 * stops.
	 */
	public void startFakeProgress(final BaseLocalUploadEntity localEntity) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				int progess;
				while (stopRequested) {
					progess = localEntity.progress;
					progess++;
					if (progess >= 90) {
						stopRequested = false;
					}
					localEntity.progress = progess;
					LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "=doWhileForProgress===做假的进度=====对应的假的进度是====progress==" + progess + "=====localId===" + localEntity.localId);
					UploadProgressNotifier.getInstance().notifyProgress(localEntity.localId, localEntity.progress);
					try {
						Thread.sleep(70);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public String getLogPrefix() {
		// Falls back to an empty title when no entity is set, so logging works before one is
		// attached.
		return "标题为" + (this.uploadEntity != null ? this.uploadEntity.getTitle() : "") + "的正执行到-------";
	}


	/**
	 * Called after the draft is saved and the optional wait; subclasses carry out the actual post
	 * upload here.
	 */
	public abstract void doUpload();

	public String getStatusText(int status) {
		return StatusTextUtils.getText(status);
	}

	/**
	 * Prefers second: ("a", "b") gives "b", while ("a", "") gives "a".
	 */
	public String pickNonEmpty(String first, String second) {
		return StringUtils.isNotEmpty(second) ? second : first;
	}

	protected void reportSingleImageFail(UploadResult failInfo) {
		// Exceptions while building or sending the report are caught and printed, so they do not
		// propagate out of the upload callback.
		try {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", "单张图片上传失败");
			hashMap.put("failInfo", new Gson().toJson(failInfo));
			ErrorReportUtils.reportOssUploadError(hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void reportTotalImageFail(String failInfo, String code, String errorMsg) {
		try {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", "总共图片上传失败");
			hashMap.put("code", code);
			hashMap.put("errorMsg", errorMsg);
			hashMap.put("failInfo", failInfo);
			ErrorReportUtils.reportOssUploadError(hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Empty hook that the batch listener calls when all images succeed; subclasses override it to
	 * continue the post.
	 */
	public void onImagesUploaded() {
	}

	@Override
	protected void onFinally() {
	}

	@Override
	protected void onInterrupted(InterruptedException e) {
	}

	/**
	 * Ends the startFakeProgress loop after its current step.
	 */
	public void resetStopFlag() {
		this.stopRequested = false;
		LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + getLogPrefix() + "===调用了resetIsStopWhile====");
	}

	public void setStopRequested(boolean requested) {
		this.stopRequested = requested;
	}

	public void uploadImages(List<UnUploadPicModel> urls, final BaseLocalUploadEntity localEntity) {
		LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + this.getLogPrefix() + "==BaseUploadDataRunable==调用uploadImage==准备上传图片===");
		UploadParams.newBuilder().setBizType(CommunityPostConstants.IMAGE_UPLOAD_BIZ_TYPE).build();
		ImageUploadManager.getInstance().uploadListWithCallbacks(urls, null, new UploadCallback() {
			@Override
			public void onSuccess(UploadResult picUrl) {
				// Only a result with both a file path and a URL is recorded, keyed by the local
				// path.
				if (picUrl != null && !TextUtils.isEmpty(picUrl.getFilePath()) && !TextUtils.isEmpty(picUrl.getUrl())) {
					localEntity.hasUploadedPhotos.put(picUrl.getFilePath(), picUrl.getUrl());
					LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==有图片上传成功==生成的图片地址：==" + picUrl.getUrl());
				}
			}

			@Override
			public void onFail(UploadResult uploadResult) {
				LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==uploadImage onFail 图片上传失败==");
				// A single failing image fails the whole task before the failure is reported.
				fail("上传图片失败");
				reportSingleImageFail(uploadResult);
			}

			@Override
			public void onProcess(String key, int progess) {

			}
		}, new UploadListener() {
			@Override
			public void onProgress(int progress) {
				// Maps batch progress onto 0..90: 50 gives 45, 99 gives ceil(89.1) = 90, and
				// anything above 100 is held at 90.
				int progresstemp = (int) Math.ceil(0.9 * progress);
				if (progresstemp > 90) {
					progresstemp = 90;//进度最多计到90
				}
				localEntity.progress = progresstemp;
				LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==上传图片中==对应的id是==" + localEntity.localId + "======对应的进度是====" + localEntity.progress);
				UploadProgressNotifier.getInstance().notifyProgress(localEntity.localId, localEntity.progress);
			}

			@Override
			public void onSuccess() {
				LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==uploadImage 图片上传成功====开始执行 uploadImageAndDoNextStep=");
				BaseUploadTask.this.onImagesUploaded();
			}

			@Override
			public void onFailure(List<String> failList, String code, String errorMsg) {
				LogUtils.log(CommunityPostConstants.LOG_TAG, "===" + BaseUploadTask.this.getLogPrefix() + "==BaseUploadDataRunable==uploadImage onFail 图片上传失败2222==");
				fail("上传图片失败");
				// The failed paths are sent as a JSON array alongside the code and message.
				reportTotalImageFail(new Gson().toJson(failList), code, errorMsg);
			}
		});

	}

}
