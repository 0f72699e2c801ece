/*
 * Keeps post upload tasks in three deques (ready, running, finished) and runs at most one at a
 * time on the shared thread pool. enqueue starts a task at once when nothing is running; otherwise
 * it records a draft id for the task and parks it in ready. onWorkFinished moves the task to
 * finished, then either promotes the next ready task or posts the all-finished event. An enqueue
 * that finds nothing running or ready treats the finished tasks as the previous batch: it deletes
 * their compressed files and clears them. Each change to the queues posts a DequeChangeEvent.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.velmefen.seeyou.ui.activity.community.event.DraftStatusChangeEvent;
import com.velmefen.seeyou.ui.activity.community.publish.DequeAllFinishEvent;
import com.velmefen.seeyou.ui.activity.community.publish.DequeChangeEvent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class PostUploadManager {

    public static final String TAG = "UploadPostManager";
    
    private static PostUploadManager instance;

    private static final int STATUS_UNUSED = 1;
    
    
    // 等待中的任务队列，新加任务后，如果没有执行中的任务，会从等待任务中取出队头运行
    private Deque<BaseUploadTask> readyWorks = new ArrayDeque<>();
    // 运行中的任务队列
    private Deque<BaseUploadTask> runningWorks = new ArrayDeque<>();
    // 完成状态的任务队列
    private Deque<BaseUploadTask> finishedWorks = new ArrayDeque<>();


    

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static PostUploadManager getInstance() {
    	if (instance==null) {
    		instance=new PostUploadManager();
    	}
        return instance;
    }

    private void addToReady(BaseUploadTask work) {
        // Duplicates are judged by the task's equals, so re-adding the same task leaves one entry.
        if (!readyWorks.contains(work)) {
            readyWorks.add(work);
        }
    }

    /**
     * 晋升下一个呼叫，到 THREAD_POOL_EXECUTOR 中执行。
     */
    private void promoteNextWork(boolean force) {
    	LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager===promoteCalls方法===1111=======");
        // Keeps the one-at-a-time rule: nothing is promoted while a task is still running.
        if (runningWorks.size() >= 1) {
            return;
        }
        
        LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager===promoteCalls方法===runningWorks ===0=======");
        if (readyWorks.isEmpty()) {
            return;
        }
        LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager===promoteCalls方法===readyWorks 不为空=======");
        
    
        // Only the head is taken: the first pass moves it and breaks. For example, ready [A, B]
        // becomes running [A] and ready [B].
        for (Iterator<BaseUploadTask> i = readyWorks.iterator(); i.hasNext(); ) {
            BaseUploadTask work = i.next();
            {
                // The task leaves ready before it enters running, so it is never counted in both.
                i.remove();
                runningWorks.add(work);
                LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager===promoteCalls方法===存在任务==THREAD_POOL_EXECUTOR 去执行下一个任务=======");
                ThreadPoolManager.getInstance().execute(work);
                break;
            }
        }
        
    }
    /**
     * 检查并清理上一次发布的数据；如果存在的话
     * 规则，当前整个队列里面，没有运行任务，也没有ready的任务，说明是上一次的
     */
    private void clearCompressFiles(){
        /**
         * 检查并清理上一次发布的数据；如果存在的话
         * 规则，当前整个队列里面，没有运行任务，也没有ready的任务，说明是上一次的
         */
        if (finishedWorks.size()>0){
        	LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager==执行checkClearCompressFile方法==finishWorks.size()大于0的场景===");
            // Only completed tasks give up files. A third-type task adds its video cover path, and
            // the others add their compress path list. Failed tasks keep their files so that they
            // can be retried.
            ArrayList<String> compressFiles = new ArrayList<>();
            for (BaseUploadTask work : finishedWorks) {
                if (work.uploadEntity.getPublishStatus()==CommunityPostConstants.statusCompleted){
                    if (work.uploadEntity.getUploadType()==CommunityPostConstants.typeThird){
                        compressFiles.add(work.uploadEntity.getVideoCoverPath());
                    }else{
                        List<String> files = work.uploadEntity.getCompressPaths();
                        if (files!=null&&files.size()>0){
                            compressFiles.addAll(files);
                        }
                    }
                }
            }
            if (compressFiles.size()>0){
                // Deletion runs on the pool so that enqueue does not wait on disk work.
                FileDeleter.deleteFilesAsync(compressFiles);
            }
        }
    }
    
    /**
     * 任务进行中，检查：是否存在相同本地存储的
     * @param work
     */
    private void clearSameLocalIdWork(BaseUploadTask work){
        //存在的话删除完成列表中已经存在的失败任务，保持失败的一条数据即可
        if (finishedWorks.size()>0) {
            //遍历队列，如果存在临近的任务和之前的任务是同一个，那么，清除之前的同任务，跟现在的相同；保持列表，重新开始的列表，不一样
            for (BaseUploadTask task : finishedWorks) {
                // Only positive local ids match. For example, a new task with local id 5 drops a
                // failed finished task with id 5, so that draft keeps one entry; a local id of 0
                // never matches.
                if (work.uploadEntity.getLocalId() > 0 && work.uploadEntity.getLocalId() == task.uploadEntity.getLocalId()) {//如果存在相同的任务id
                    if (task.uploadEntity.getPublishStatus() == CommunityPostConstants.statusFailed) {//失败的
                        // 需要判断任务的类型，如果是三方存储的类型，删除视频压缩文件
                        if (task.uploadEntity.getUploadType()==CommunityPostConstants.typeThird){
                            // Only third-type tasks delete their compressed video here; other
                            // failed tasks keep their files.
                            if(StringUtils.isNotEmpty(task.uploadEntity.getVideoCompressPath())){
                                FileDeleter.deleteFile(task.uploadEntity.getVideoCompressPath());
                            }
                        }
                    	// The break right after this removal ends the for-each, so the iterator is
                    	// not advanced past the change.
                    	finishedWorks.remove(task);
                        LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager==执行到checkClearSameLocalIdRunable方法===从完成队列中删除失败的线程，跟刚添加进来的线程是同一个localId的==");
                        break;
                    }
                }
            }
        }
    }

    private void restartWork() {
        startWork(false);
    }

    /**
     * Promotes first, so the event posted afterward reflects the new running task.
     */
    private void startWork(boolean force) {
    	LogUtils.log("UploadPostManager","startWork==");
        promoteNextWork(force);
        sendDequeChangeEvent();
    }

	/**
	 * Each waiting task is marked cancelled before the deque is emptied, so a reference held
	 * elsewhere still sees the flag.
	 */
	private void cancelReadyWorks() {
		if (readyWorks != null && readyWorks.size() > 0) {
			for (BaseUploadTask readyWork : readyWorks) {
				// 关闭所有等待中的任务
				readyWork.cancelled = true;
			}
		}
		readyWorks.clear();
	}

    private void cancelRunningWorks() {
		if (runningWorks != null && runningWorks.size() > 0) {
			for (BaseUploadTask runningWork : runningWorks) {
				// 关闭所有运行中的任务
				runningWork.cancelled = true;
			}
		}
		runningWorks.clear();
    }

    /**
     * Unlike a new batch in enqueue, this drops finished tasks without deleting their compressed
     * files.
     */
    public void clearAll() {
        // 清空所有任务
        cancelReadyWorks();
        cancelRunningWorks();
        finishedWorks.clear();
    }

    /**
     * Moves every failed finished task back to ready, removing it through the iterator during the
     * walk. The pool is restarted only when at least one task moved; otherwise no event is posted.
     */
    public void requeueFailedWorks() {
        boolean restart = false;
        Iterator<BaseUploadTask> iterator = finishedWorks.iterator();
        while (iterator.hasNext()) {
            BaseUploadTask work = iterator.next();
            if (work.uploadEntity.getPublishStatus() == CommunityPostConstants.statusFailed) {
            	 iterator.remove();
                addToReady(work);
                restart = true;
            }
        }
        
        if (restart){
            restartWork();
        }
    }

    public void enqueue(BaseUploadTask work) {
    	LogUtils.log(CommunityPostConstants.LOG_TAG,"====执行到UploadPostManager的enqueue方法==");
        // With nothing running or waiting, any finished tasks belong to the previous batch, so
        // their files are cleaned up and the list is reset.
        if (runningWorks.size() == 0 && readyWorks.size() == 0) {
        	LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager==在enqueue方法里判断到要清除上一个进程的数据==");
            //检查并清理上一次发布的数据；如果存在的话; 清理压缩数据
        	clearCompressFiles();
        	//清理上一次的数据
        	finishedWorks.clear();
        }
        //当前进程，是否已经存在的任务，进行校验和处理
        clearSameLocalIdWork(work);
        
        // No task is running, so this one bypasses ready and is submitted at once.
        if (runningWorks.size() < 1) {
        	LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager==将线程添加到执行队列中===马上进行执行====");
            runningWorks.add(work);
            ThreadPoolManager.getInstance().execute(work);
        } else {
            //插入到本地库
            ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class)
					.queryDraftId(work.uploadEntity.getTopicDraftModel(), new SingleObserver<Integer>() {
						
						@Override
						public void onSuccess(Integer draftId) {
							int columnId = draftId;
							 LogUtils.log(CommunityPostConstants.LOG_TAG, "=====加入等待队列的插入草稿成功并且返回草稿的id为======="+columnId+"==将id更新到topicModel的值中===");
							 work.uploadEntity.getTopicDraftModel().columnId = columnId; // 更新id，保持唯一性
							//更新本地库
							work.uploadEntity.setLocalId(columnId);
							
		                    //更新草稿箱界面ui
		                    EventBus.getDefault().post(new DraftStatusChangeEvent());
		                     
						}
						
						@Override
						public void onSubscribe(Disposable d) {
							
						}
						
						@Override
						public void onError(Throwable e) {
							
						}
					});

            // Only queued tasks get this flag; a task started at once does not.
            work.uploadEntity.setIsNeedWaitOneSeconds(true);//准备阻塞1秒钟
            LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager==将线程添加到等待队列当中=======");
            // This add does not go through addToReady, so it has no duplicate check.
            readyWorks.add(work);
        }
        sendDequeChangeEvent();
        
    }

    /**
     * 单个任务完成后，会调用改方法
     * @param work
     */
    public void onWorkFinished(BaseUploadTask work) {
    	LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager===finished方法=执行到队列中有线程完成任务 finished=======");
    			if (runningWorks.contains(work)) {
    				runningWorks.remove(work);
    			}
    			// A task finishing twice is recorded in finished once.
    			if (!finishedWorks.contains(work)) {
    				finishedWorks.add(work);
    			}
    			// An empty ready deque means the batch is over: the change event goes out first,
    			// then the all-finished event.
    			if (readyWorks.isEmpty()) {//如果任务列表空了；说明任务全部执行完成了
    				//直接返回；无下一个任务了
    				LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager===finished方法====所有任务都执行完成=======");
    				sendDequeChangeEvent();
    				EventBus.getDefault().post(new DequeAllFinishEvent());
    				return;
    			}else{
    				promoteNextWork(false);
    				sendDequeChangeEvent();
    			}
        
    }
    
    /**
     * 获取完成的任务
     */
    public Deque<BaseUploadTask> getFinishedWorks(){
    	// Returns the live deque, not a copy, so a caller's changes alter the manager's state.
    	return finishedWorks;
    }

    public int getReadyCount() {
        return readyWorks.size();
    }
    
    public Deque<BaseUploadTask> getReadyWorks() {
        return readyWorks;
    }

    public Deque<BaseUploadTask> getRunningWorks() {
        return runningWorks;
    }

    public int getRunningCount() {
        return runningWorks.size();
    }

    /**
     * 判断当前任务执行列表里面是否 只有当前这一条数据
     * @return
     */
    public boolean isOnlyRunningWork(long localId){
        // True only when exactly one task is running, nothing is waiting or finished, and that
        // task's local id equals the one given.
        if (runningWorks.size()==1&&readyWorks.size()==0&&finishedWorks.size()==0){
            return runningWorks.getFirst().uploadEntity.getLocalId()==localId;
        }
        return false;
    }

    private void sendDequeChangeEvent() {
    	LogUtils.log(CommunityPostConstants.LOG_TAG,"==UploadPostManager==sendDequeChangeEvent 发送队列改变的事件=======");
        EventBus.getDefault().post(new DequeChangeEvent());
    }

    // 判断是否重复发布
    public boolean hasReadyWorkWithContentId(String contentId) {
        // The id is compared as text, and only tasks with a positive content id count. For
        // example, content id 42 matches "42" but not "042".
        if (StringUtils.isEmpty(contentId)) {
            return false;
        }

        boolean result = false;
        if (readyWorks.size() > 0) {
            for (Iterator<BaseUploadTask> iterator = readyWorks
                    .iterator(); iterator.hasNext(); ) {
                BaseUploadTask work = iterator.next();
                if (work.uploadEntity.getContentId() > 0
                        && String.valueOf(work.uploadEntity.getContentId()).equals(contentId)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same rule as the ready-deque check, applied to the running tasks.
     */
    public boolean hasRunningWorkWithContentId(String contentId) {
        if (StringUtils.isEmpty(contentId)) {
            return false;
        }

        boolean result = false;
        if (runningWorks.size() > 0) {
            for (Iterator<BaseUploadTask> iterator = runningWorks.iterator(); iterator.hasNext(); ) {
                BaseUploadTask work = iterator.next();
                if (work.uploadEntity.getContentId() > 0
                        && String.valueOf(work.uploadEntity.getContentId()).equals(contentId)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Checks the ready and running deques only, so finished tasks never count, and tasks with a
     * null entity are skipped.
     */
    public boolean hasWorkWithReferencedId(long referencedId) {
        for (BaseUploadTask task : readyWorks) {
            IUploadEntity uploadEntity = task.uploadEntity;
            if (uploadEntity != null && uploadEntity.getReferencedId() == referencedId) {
                return true;
            }
        }

        for (BaseUploadTask task : runningWorks) {
            IUploadEntity uploadEntity = task.uploadEntity;
            if (uploadEntity != null && uploadEntity.getReferencedId() == referencedId) {
                return true;
            }
        }

        return false;
    }
}
