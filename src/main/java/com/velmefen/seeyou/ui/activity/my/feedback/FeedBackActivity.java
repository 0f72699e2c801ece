/*
 * Shows a feedback form where the user picks a problem category, writes a message, gives contact
 * details and attaches up to three photos, with a list of earlier feedback below it that pages in
 * more entries on scroll. onCreate reads the launch extras, builds the form as a list header and
 * starts loadFeedbackData. That load stores the server's history, tags and saved contacts in
 * feedbackAllModel, and fillFormData copies them into the form. A submit passes through the
 * button's validation, showSubmitProgress, validateAndSubmit (which may defer to the record-issue
 * checkers), then uploadAndSubmit (uploads photos not yet sent) and finally SubmitFeedbackTask,
 * which posts and prepends the returned entry. selectedPhotos and picturePaths are indexed in
 * parallel, uploadedUrls persists across attempts, and isSubmitting blocks a second concurrent
 * submit.
 */
package com.velmefen.seeyou.ui.activity.my.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.velmefen.seeyou.ui.activity.my.feedback.checker.FeedBackCheckerOne;
import com.velmefen.seeyou.ui.activity.my.feedback.checker.FeedBackCheckerThree;
import com.velmefen.seeyou.ui.activity.my.feedback.checker.FeedBackCheckerTwo;
import com.velmefen.seeyou.ui.activity.user.task.ThreadPoolTask;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.dialog.choice.TagChoiceDialog;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.UploadCallback;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.UriCallParams;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.callback.ScrollListenerWrapper;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity implements OnClickListener only for the photo slots; initPhotoViews registers this
 * on each slot, and every other view gets its own anonymous listener.
 */
public class FeedBackActivity extends PeriodBaseActivity implements View.OnClickListener {
    public static final String EXTRA_NEED_HIDE_DIALOG = "NEED_HIDE_DIALOG";
    public static final String IS_YOUZIJIE_FEEDBACK = "isYouzijieFeedback";
    private String TAG = "FeedBackActivity";
    public static final String SELECT_TYPE = "SELECT_TYPE";
    public static final String DEFAULT_TEXT = "default_text";
    private ListView listView;
    private View footerView;
    private EditText contentEdit;
    private RelativeLayout tagsLayout;
    private TextView tagsText;
    private EditText qqEdit;
    private EditText phoneEdit;
    private Button submitButton;

    /**
     * photoViewIds and photoViews are parallel arrays, so slot i in the layout is photoViews[i]
     * and maps to selectedPhotos index i.
     */
    private int[] photoViewIds = {R.id.publish_iv1, R.id.publish_iv2, R.id.publish_iv3};
    private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];
    /**
     * Paging direction passed to fetchFeedbacks when loading older entries; the first load passes
     * an empty string instead.
     */
    private String nextPage = "next";
    private String prevPage = "prev";
    /**
     * Compressed file paths from the picker; they are the upload list and are read by
     * SubmitFeedbackTask when it runs, not when it is created.
     */
    private List<String> picturePaths = new ArrayList<String>();
    private List<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();
    /**
     * Caps both the picker's selection and the number of slots refreshPhotoViews can show.
     */
    private int maxPhotoCount = 3;
    /**
     * Placeholder size; initPhotoViews replaces it with a width derived from the screen before any
     * image is loaded.
     */
    private int photoSize = 50;

    private FeedBackListAdapter adapter;
    private LoadingView loadingView;
    private List<FeedBackModel> feedbackList = new ArrayList<FeedBackModel>();
    private FeedBackAllModel feedbackAllModel;
    /**
     * Index into tagList; it starts at 0 and is changed by the tag dialog or by findTagIndex after
     * a load.
     */
    private int selectedTagIndex;
    private List<FeedBackTagsModel> tagList = new ArrayList<FeedBackTagsModel>();
    /**
     * Filled from the launch extras and set again in getIntentData, where a missing extra gives
     * -1.
     */
    @ActivityProtocolExtra(SELECT_TYPE)
    private int selectType;
    /**
     * When true, the tag dialog is not opened automatically after each load.
     */
    @ActivityProtocolExtra(EXTRA_NEED_HIDE_DIALOG)
    private boolean needHideDialog = false;
    // 反馈类型标记，为 true 时要求填写两种联系方式
    private boolean isYouzijieFeedback;
    /**
     * Set in onPreExecute and cleared on completion or cancel; validateAndSubmit refuses to start
     * while it is true.
     */
    private boolean isSubmitting;
    private ErrorDialogUtil progressDialog;
    /**
     * Strings reported by successful uploads; a path in picturePaths that also appears here is not
     * uploaded again on the next attempt.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Set when a scroll triggers paging so that repeated idle events do not start overlapping page
     * requests.
     */
    private boolean isLoadingMore = false;

    /**
     * ====================== 页面入口 ==============================
     */
    public static void start(Context context, int type, String text) {
        // The type is later matched to a tag through findTagIndex, and the text prefills the
        // message box in initUI.
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(SELECT_TYPE, type);
        intent.putExtra(DEFAULT_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK is required when the caller's context is not an Activity, so
        // these helpers work from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context cxt, boolean isYouzijieFeedback) {
        Intent intent = new Intent(cxt, FeedBackActivity.class);
        // Read back with getBooleanExtra in getIntentData; a URI-call parameter with the same key
        // can also turn the mode on.
        intent.putExtra(IS_YOUZIJIE_FEEDBACK, isYouzijieFeedback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    public static Intent getNotifyIntent(Context context) {
        // Carries no extras, so the screen opens with selectType -1 and the normal two-of-one
        // contact rule.
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Posts one feedback entry off the main thread and, on the main thread, updates the list and
     * resets the form.
     */
    private class SubmitFeedbackTask extends ThreadPoolTask<Void, Void, Object> {
        private String content;
        private String qq;
        private String phone;
        private int tagId;
        private int isYouzijie;

        /**
         * isYouzijie is passed as 1 or 0 because postFeedBack takes an int flag.
         */
        public SubmitFeedbackTask(String content, String qq, String phone, int tagId, int isYouzijie) {
            super();
            this.content = content;
            this.qq = qq;
            this.phone = phone;
            this.tagId = tagId;
            this.isYouzijie = isYouzijie;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the submit as running before the background work starts, so a second tap is
            // rejected by validateAndSubmit.
            isSubmitting = true;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // picturePaths is passed as the live list, so any change made before this runs is
            // included in the post.
            return AccountManager.getInstance().postFeedBack(getApplicationContext(), content, qq, phone, tagId, isYouzijie, picturePaths);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Reached when the progress dialog is cancelled and the task is cancelled; this allows
            // another submit.
            isSubmitting = false;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // A result that is not an HttpResult throws here and lands in the catch, which
                // only closes the progress dialog.
                HttpResult response = (HttpResult) result;
                isSubmitting = false;

                if (AccountHttpManager.isSuccessResult(response)) {
                    dismissProgress();
                    // The raw result text is parsed below into a FeedBackModel for the new list
                    // row.
                    String data = response.getResult().toString();

                    // Outside debug mode the payload may be wrapped: when the JSON has mode 1, its
                    // data field is decrypted through the account stub before parsing.
                    if (!AppCommon.isDebugMode()) {
                        JSONObject object = JSON.parseObject(data);
                        if (object != null && object.getIntValue("mode") == 1) {
                            //加密的情况
                            String dataStr = object.getString("data");
                            data = ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).decrypt(dataStr);
                        }
                    }

                    // An empty payload adds no row, but the success toast and form reset still
                    // happen.
                    if (!StringUtils.isEmpty(data)) {
                        org.json.JSONObject feedbackJson = new org.json.JSONObject(data);
                        FeedBackModel model = new FeedBackModel(feedbackJson);
                        // Inserted at position 0 so the entry just sent appears first, above older
                        // history.
                        feedbackList.add(0, model);
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(getApplicationContext(), "感谢你的反馈，青禾会尽快回复~");

                    // Clearing uploadedUrls makes photos attached to the next entry upload afresh;
                    // fillFormData(true) restores saved contacts and the current tag label and
                    // hint.
                    uploadedUrls.clear();
                    contentEdit.setText("");
                    fillFormData(true);
                    selectedPhotos.clear();
                    picturePaths.clear();
                    // With both photo lists empty, this leaves only the camera add slot visible.
                    refreshPhotoViews();
                } else {
                    dismissProgress();
                    // Failure path: the progress dialog closes before the toast is shown.
                    String errorMsg = AccountHttpManager.getResponseMessage(response);
                    // The server's message, else the transport's error, is shown; the generic
                    // failure toast only when there is neither.
                    if (StringUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(getApplicationContext(), "反馈失败");
                    } else {
                        ToastUtil.show(getApplicationContext(), errorMsg);
                    }
                    dismissProgress();
                }
            } catch (Exception e) {
                // Parse or decrypt failures are only logged, and the dialog is closed so the
                // screen is not stuck.
                e.printStackTrace();
                dismissProgress();
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base activity before the views below are looked up.
        return R.layout.feedback;
    }

    @Override
    public void onClick(View v) {
        // Only the photo slots are registered with this listener, so every click here is a slot
        // tap.
        onPhotoSlotClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initUI creates the views, initLogic needs them to attach the adapter
        // and start the load, and setLisenter needs both the views and the adapter.
        super.onCreate(savedInstanceState);
        getIntentData();
        initTitle();
        initUI();
        initLogic();
        setLisenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared helper that owns the list footer state.
        ViewUtilController.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes this activity to the device helper on pause to release what it holds for it.
        DeviceUtils2.releaseResources(this);
    }


    /**
     * 获取intentData
     */
    private void getIntentData() {
        // The mode can come from a URI-call string or a boolean extra, and either one turns it on;
        // for example, a URI parameter "2" gives 0, and the mode stays off unless the boolean
        // extra is true.
        int isYouzijieFeedback = 0;
        if (UriCallParams.hasUriCallParams(getIntent())) {
            String param = UriCallParams.getStringParam(IS_YOUZIJIE_FEEDBACK, getIntent().getExtras());
            // Only a numeric string equal to 1 enables the mode; empty or non-numeric values leave
            // it off.
            if (!StringUtils.isEmpty(param) && CheckUtil.isNumeric(param)) {
                int value = StringUtils.toInt(param);
                if (value == 1) {
                    isYouzijieFeedback = 1;
                } else {
                    isYouzijieFeedback = 0;
                }
            } else {
                isYouzijieFeedback = 0;
            }
        }
        boolean isFeedback = getIntent().getBooleanExtra(IS_YOUZIJIE_FEEDBACK, false);
        // Overrides the annotation-filled value; -1 when the extra is absent, which findTagIndex
        // receives later.
        selectType = getIntent().getIntExtra(SELECT_TYPE, -1);

        this.isYouzijieFeedback = isYouzijieFeedback != 0 || isFeedback;
    }

    /**
     * 设置监听
     */
    private void setLisenter() {
        // Checks run in a fixed order and stop at the first failure, each with its own toast,
        // before anything is sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the submit tap even when validation later fails.
                StatisticsAgent.onEvent(getApplicationContext(), "yjfk-tjfk");

                final String content = contentEdit.getText().toString();
                final String qq = qqEdit.getText().toString();
                final String phone = phoneEdit.getText().toString();
                // The category is considered unchosen while the label still shows the placeholder
                // string; fillFormData(true) replaces it with a tag name.
                if (tagsText.getText().toString()
                        .equals(getResources().getString(R.string.selectfankui))) {

                    ToastUtil.show(FeedBackActivity.this,
                            "请选择您要反馈的问题类型哦~");
                    return;
                }
                // In this mode both contacts are required, while normally one is enough; for
                // example, only a phone number passes normal mode but fails here.
                if (isYouzijieFeedback) {
                    if (StringUtils.isEmpty(qq) || StringUtils.isEmpty(phone)) {
                        ToastUtil.show(FeedBackActivity.this,
                                "为更好的解决你的问题，请填写两种联系方式哦~");
                        return;
                    }
                } else if (StringUtils.isEmpty(qq) && StringUtils.isEmpty(phone)) {
                    ToastUtil.show(FeedBackActivity.this,
                            "请至少填写一种联系方式哦~");
                    return;
                }
                // Format is checked only for fields that are filled in, so an empty field never
                // fails these two checks.
                if (!StringUtils.isEmpty(phone) && !CheckUtil.isPhoneNumber(phone)) {
                    ToastUtil.show(FeedBackActivity.this, "电话号码格式不正确~");
                    return;
                }
                if (!StringUtils.isEmpty(qq) && !CheckUtil.isQqNumber(qq)) {
                    ToastUtil.show(FeedBackActivity.this, "QQ格式不正确~");
                    return;
                }
                // An empty message is checked after the contacts, so contact errors are reported
                // first.
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.show(FeedBackActivity.this,
                            "为了更好的帮你，请写下反馈意见哦~");
                    return;
                }
                // Without a network the submit stops before the progress dialog is shown.
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(FeedBackActivity.this, getString(R.string.network_broken));
                    return;
                }

                // Opens the progress dialog and continues the chain in validateAndSubmit.
                showSubmitProgress();
            }
        });

        // Tapping the error view retries the full load, which shows the loading state again if
        // nothing has been loaded yet.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadFeedbackData(true);
            }
        });

        // Opening the category picker needs a network because tags come from the server.
        tagsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(FeedBackActivity.this, getString(R.string.network_broken));
                    return;
                }
                // In this mode with no tags loaded yet, a refresh is started in place; it opens
                // the dialog when it finishes unless needHideDialog is set.
                if (isYouzijieFeedback
                        && (tagList == null || tagList.size() == 0)) {
                    loadFeedbackData(false);
                } else {
                    showTagDialog();
                }
            }
        });

        // Paging: when scrolling stops with the last row visible, older entries are requested
        // using the last entry's time as a cursor.
        listView.setOnScrollListener(new ScrollListenerWrapper(getApplicationContext(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No paging before the first page has any entries.
                if (feedbackList.size() == 0) return;

                // Last adapter row index; the same index is used to read the cursor from
                // feedbackList.
                int lastPosition = adapter.getCount() - 1;
                if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && view.getLastVisiblePosition() >= lastPosition) {
                    // Set before the request so further idle events are ignored;
                    // loadMoreFeedback's onFinish clears it.
                    isLoadingMore = true;

                    ViewUtilController.getInstance().changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                    // The created_at of the oldest shown entry is the cursor for fetching the next
                    // older page.
                    String createdAt = feedbackList.get(lastPosition).created_at;
                    if (!StringUtils.isEmpty(createdAt)) {
                        loadMoreFeedback(createdAt, isYouzijieFeedback);
                    } else {
                        // An entry with no timestamp gives no cursor, so the footer is marked
                        // complete instead of requesting.
                        ViewUtilController.getInstance().changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }));

    }

    private void initListFooter() {
        // The footer shows loading, normal or complete states while paging.
        footerView = ViewUtilController.getInstance().createListViewFooter(ViewInflaterProvider.getInstance(getApplicationContext()).getLayoutInflater());
        listView.addFooterView(footerView);
        // Starts the footer in its reset state until a paging request changes it.
        ViewUtilController.getInstance().resetListViewFooter(footerView);
    }

    private void initPhotoViews() {

        // Three square slots share the screen width minus six small gaps; for example, width 1080
        // and a gap of 10 px give (1080 - 60) / 3 = 340.
        photoSize = (DeviceUtils2.getDisplayWidth(getApplicationContext()) -
                (int) getResources().getDimension(R.dimen.space_xs) * 6) / 3;

        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            LinearLayout.LayoutParams params =
                    (android.widget.LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
            // Width and height are both set to photoSize so each slot is square; requestLayout
            // applies the new size.
            params.width = params.height = photoSize;
            photoViews[i].requestLayout();
        }
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            // Each slot routes its taps to onClick and then to onPhotoSlotClick.
            photoViews[i].setOnClickListener(this);
        }
    }

    private void initTitle() {
        // The title is set before the right-hand button is added.
        titleBarCommon.setTitle(R.string.set_item_fankui);

        // The help button appears only when this remote config key is valid.
        if (ConfigHelper.ConfigReader.isValid(getBaseContext(), "disable_hide_feedback_right_button")) {
            titleBarCommon.setRightText("帮助").setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsAgent.onEvent(getApplicationContext(), "yjfk-bz");
                    // Opens the help web page through the account protocol stub.
                    ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).toFeedBackWebViewActivity(getApplicationContext());
                }
            });
        }
    }

    private void initUI() {
        // The list holds both the form, added as a header, and the feedback history rows.
        listView = (ListView) findViewById(R.id.listView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);


        // Inflated with no parent because it is added to the ListView as a header below.
        View footer = ViewInflaterProvider.getInstance(getApplicationContext()).getLayoutInflater()
                .inflate(R.layout.feedback_new_list_header, null);
        contentEdit = (EditText) footer.findViewById(R.id.editContent);
        //触摸输入框时由输入框优先处理滚动，抬起后交还给列表
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself, so typing and
                // cursor moves work.
                return false;
            }
        });

        // A missing DEFAULT_TEXT gives null, which a TextView shows as empty text.
        String text = getIntent().getStringExtra(DEFAULT_TEXT);
        contentEdit.setText(text);

        tagsLayout = (RelativeLayout) footer.findViewById(R.id.rl_tags);
        tagsText = (TextView) footer.findViewById(R.id.tvTags);
        qqEdit = (EditText) footer.findViewById(R.id.editQQ);
        phoneEdit = (EditText) footer.findViewById(R.id.editPhone);
        submitButton = (Button) footer.findViewById(R.id.btnFankui);

        // Added before initLogic sets the adapter, which older ListView versions require for
        // header views.
        listView.addHeaderView(footer);

        // The footer is created after the header and before the adapter is set.
        initListFooter();

        // Runs after the header is attached, so the slots can be looked up through the activity's
        // views.
        initPhotoViews();

    }

    /**
     * Opens a single-choice dialog of tag names with the current tag preselected; it does nothing
     * while tagList is empty.
     */
    void showTagDialog() {
        if (tagList.size() > 0) {
            List<String> items = new ArrayList<String>();
            for (FeedBackTagsModel item : tagList) {
                items.add(item.name);
            }
            TagChoiceDialog tagDialog = new TagChoiceDialog(FeedBackActivity.this,
                    items, selectedTagIndex);
            tagDialog.setOnSelectListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the chosen index, then fillFormData(true) shows that tag's name and
                    // its hint in the message box.
                    selectedTagIndex = which;
                    fillFormData(true);
                }
            });
            tagDialog.show();
        }
    }

    /**
     * Slot i shows photo i while i is below the photo count, the add button when i equals the
     * count, and is hidden otherwise; for example, one photo gives slot 0 an image, slot 1 the add
     * button and hides slot 2.
     */
    private void refreshPhotoViews() {
        for (int i = 0; i < photoViews.length; i++) {
            // With three photos every slot shows an image, because maxPhotoCount stops an add slot
            // from appearing at index 3.
            if (i <= selectedPhotos.size() && i < maxPhotoCount) {
                if (i == selectedPhotos.size()) {
                    photoViews[i].setVisibility(View.VISIBLE);
                    // The bitmap is cleared because this slot may have shown a photo before one
                    // was deleted.
                    photoViews[i].setImageBitmap(null);
                    // With no photos the add slot uses the camera style, and after the first photo
                    // it uses the plain add style.
                    if (selectedPhotos.size() == 0) {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
                    } else {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_selector);
                    }
                } else {
                    photoViews[i].setVisibility(View.VISIBLE);
                    PhotoModel model = selectedPhotos.get(i);
                    Context context = getApplicationContext();
                    ImageLoadOptions options = new ImageLoadOptions();
                    options.height = options.width = photoSize;
                    // The thumbnail, which is the compressed path once set, is preferred; Url is
                    // the fallback, and with neither the slot is blanked.
                    if (!StringUtils.isEmpty(model.UrlThumbnail)) {
                        ImageLoader.getInstance().loadImage(context, photoViews[i], selectedPhotos.get(i).UrlThumbnail, options, null);
                    } else if (!StringUtils.isEmpty(model.Url)) {
                        ImageLoader.getInstance().loadImage(context, photoViews[i], selectedPhotos.get(i).Url, options, null);
                    } else {
                        photoViews[i].setBackgroundDrawable(null);
                    }
                }
            } else {
                photoViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * bool true is the initial or retry load, which covers the list with a loading view until a
     * model exists; false refreshes while keeping the list visible.
     */
    private void loadFeedbackData(boolean bool) {
        if (bool) {
            if (feedbackAllModel == null) {
                listView.setVisibility(View.GONE);
                loadingView.setStatus(this, 111101);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
        AsyncTaskHelper.execute(getApplicationContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                FeedBackRepository repository = FeedBackRepository.getInstance(getApplicationContext());
                // Empty direction and cursor ask for the first page, with the current mode flag.
                return repository.fetchFeedbacks("", "", isYouzijieFeedback);
            }

            @Override
            public void onFinish(Object o) {
                // The result is stored even when it is null, so refreshListState shows the error
                // view after a failed load.
                feedbackAllModel = (FeedBackAllModel) o;
                if (feedbackAllModel != null) {
                    // false copies contacts and tags without touching the tag label, so a tag
                    // already chosen stays shown.
                    fillFormData(false);
                    // The first page replaces everything in the list, including previously paged
                    // entries.
                    feedbackList.clear();
                    feedbackList.addAll(FeedBackRepository.getInstance(getApplicationContext()).convertModels(feedbackAllModel.feedBackModels));
                    adapter.notifyDataSetChanged();

                    // Matches the requested selectType to a tag; a negative index leaves the
                    // current choice and label unchanged.
                    int index = FeedBackRepository.getInstance(getApplicationContext()).findTagIndex(selectType, feedbackAllModel.feedBackTagsModels);
                    if (index >= 0) {
                        selectedTagIndex = index;
                        fillFormData(true);
                    }
                }

                // The loading view is hidden first; refreshListState may then show an error status
                // instead.
                loadingView.hide();
                refreshListState();


                // Runs after every completed load, including retries; showTagDialog returns
                // without showing anything when no tags arrived.
                if (!needHideDialog) {
                    showTagDialog();
                }
            }
        });
    }

    /**
     * 加载更多反馈记录
     *
     * @param createdAt
     * @param isYouzijieFeedback
     */
    private void loadMoreFeedback(final String createdAt, final boolean isYouzijieFeedback) {
        // Fetches one older page after the given cursor and appends it, leaving the existing rows
        // in place.
        AsyncTaskHelper.execute(getApplicationContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                FeedBackRepository repository = FeedBackRepository.getInstance(getApplicationContext());
                return repository.fetchFeedbacks(nextPage, createdAt, isYouzijieFeedback);
            }

            @Override
            public void onFinish(Object o) {
                // Cleared on every result so the next scroll can trigger paging again.
                isLoadingMore = false;
                FeedBackAllModel model = (FeedBackAllModel) o;
                // A null or empty page sets the footer to complete; a page with rows restores the
                // normal footer.
                if (model != null && model.feedBackModels.size() > 0) {
                    feedbackList.addAll(FeedBackRepository.getInstance(getApplicationContext()).convertModels(model.feedBackModels));
                    adapter.notifyDataSetChanged();
                    ViewUtilController.getInstance().changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                } else {
                    ViewUtilController.getInstance().changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                }
            }
        });
    }

    /**
     * Copies saved contacts and tags from feedbackAllModel into the form; when feedbackAllModel is
     * null the resulting exception is caught and nothing changes.
     */
    private void fillFormData(boolean bool) {
        try {
            String qq = feedbackAllModel.strQQ;
            // Contacts are written only when the server has a value, so text the user typed stays
            // when it has none.
            if (!StringUtils.isEmpty(qq)) {
                qqEdit.setText(qq);
            }

            String phone = feedbackAllModel.strTelephone;
            if (!StringUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
            }

            // tagList is rebuilt from the model on each call, so it always matches the latest
            // load.
            tagList.clear();
            tagList.addAll(feedbackAllModel.feedBackTagsModels);

            // Only true updates the label and hint; for example, after a submit with tag 2 chosen,
            // the label stays on tag 2.
            if (bool) {
                if (tagList.size() > 0) {
                    // An index past the end of a shorter tag list throws and is caught, leaving
                    // the old label.
                    FeedBackTagsModel item = tagList.get(selectedTagIndex);
                    tagsText.setText(item.name);
                    contentEdit.setHint(item.tips);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no model, the list is hidden and the loading view shows one status code when offline
     * and another when online.
     */
    private void refreshListState() {
        if (feedbackAllModel == null) {
            listView.setVisibility(View.GONE);
            if (!NetworkUtil.isNetworkAvailable(this)) {
                loadingView.setStatus(this, 30300001);
            } else {
                loadingView.setStatus(this, 20200001);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
    }

    private void initLogic() {
        // The adapter shares feedbackList, so the list changes elsewhere only need
        // notifyDataSetChanged.
        adapter = new FeedBackListAdapter(this, feedbackList);
        listView.setAdapter(adapter);

        // Shows the empty camera slot before any photo is chosen.
        refreshPhotoViews();

        // true covers the list with the loading view while the first request runs.
        loadFeedbackData(true);
    }

    private void showSubmitProgress() {
        // Assigned so dismissProgress knows a dialog was opened; the dialog itself is shown and
        // closed through static calls.
        progressDialog = new ErrorDialogUtil();
        ErrorDialogUtil.show(
                FeedBackActivity.this, "反馈中",
                new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog cancels the running task and clears the flag so a new
                    // submit can start.
                    public void onCancel(DialogInterface dialog) {
                        if (submitTask != null) {
                            submitTask.cancel(true);
                        }
                        isSubmitting = false;
                    }
                });
        // Starts the submit right after the dialog is shown; every failure path below closes it
        // again.
        validateAndSubmit();
    }

    /**
     * Replaced on each uploadAndSubmit, and read by the upload callbacks and the cancel listener.
     */
    private SubmitFeedbackTask submitTask;

    private void validateAndSubmit() {
        try {
            // A submit already running closes this new dialog and returns without sending again.
            if (isSubmitting) {
                LogUtils.debug(TAG, "正在反馈中");
                dismissProgress();
                return;
            }
            final String content = contentEdit.getText().toString();
            final String qq = qqEdit.getText().toString();
            final String phone = phoneEdit.getText().toString();
            // The tag id comes from the current index; an empty tagList throws here and the outer
            // catch closes the dialog.
            final int tagId = tagList.get(selectedTagIndex).id;

            // A true result means the checkers took over: the upload then starts only from this
            // runnable, once every checker has reported back.
            if (!runRecordIssueCheck(tagId, tagList.get(selectedTagIndex).name, new Runnable() {
                @Override
                public void run() {
                    try {

                        uploadAndSubmit(content, qq, phone, tagId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgress();
                    }
                }
            })) {
                // 检查未接管提交时直接上传并提交
                try {
                    uploadAndSubmit(content, qq, phone, tagId);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    /**
     * Creates the task first so the upload callbacks can start it; photos not yet in uploadedUrls
     * are uploaded, and the post runs once the pending list empties.
     */
    private void uploadAndSubmit(final String content, final String qq, final String phone, final int tagId) {
        submitTask = new SubmitFeedbackTask(content, qq, phone, tagId, isYouzijieFeedback ? 1 : 0);
        if (picturePaths != null && picturePaths.size() > 0) {
            // upload photo
            boolean needExcuteTask = false;
            // Starts as a copy of every path; already-uploaded ones are removed in the loop, and
            // each upload success removes the string it reports.
            final List<String> needUploadImgs = new ArrayList<>();
            needUploadImgs.addAll(picturePaths);

            for (final String path : picturePaths) {
                // For example, with paths A and B where A was uploaded before, A is dropped and
                // only B is uploaded; when B's success empties the list, the task runs.
                if (uploadedUrls.contains(path)) {
                    needUploadImgs.remove(path);
                    continue;
                } else {
                    needExcuteTask = true;
                }
                LogUtils.debug(TAG, "上传图片 url:" + path);
                UnUploadPicModel uploadPicModel = new UnUploadPicModel();
                uploadPicModel.strFilePathName = path;
                uploadPicModel.strFileName = CheckUtil.getFileName(path);

                // Each new path starts its own upload, so several uploads can be in flight
                // together.
                ImageUploadManager.getInstance().uploadModel(uploadPicModel, null, new UploadCallback() {
                    @Override
                    public void onProcess(String s, int i) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtils.debug(TAG, "上传图片成功，url" + s);
                            uploadedUrls.add(s);
                            if (needUploadImgs.contains(s)) {
                                needUploadImgs.remove(s);
                                LogUtils.debug(TAG, "上传图片成功，还剩下：" + needUploadImgs.size());
                            }
                            // The post starts only once no pending uploads remain and a task
                            // exists.
                            if (needUploadImgs.size() == 0 && submitTask != null) {
                                submitTask.executeOnPool();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String s, String s2, String msg) {
                        // An upload failure closes the dialog and starts no post; isSubmitting was
                        // never set, so the user can tap submit again.
                        dismissProgress();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(getApplicationContext(), msg);
                        } else {
                            ToastUtil.show(getApplicationContext(), "上传图片失败");
                        }
                    }
                });
            }
            // This branch runs when every path was already uploaded, so no upload callback will
            // start the task.
            if (!needExcuteTask) {
                //图片都已上传过，延迟后直接提交
                if (submitTask != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitTask.executeOnPool();
                        }
                    }, 3 * 1000);
                }
            }

        } else {
            // With no photos the post starts immediately.
            if (submitTask != null) {
                submitTask.executeOnPool();
            }
        }
    }

    /**
     * Counters for the full and simple checker paths; each is reset at the start of its check run
     * and raised by the checkers' callbacks.
     */
    private AtomicInteger checkerPassCount = new AtomicInteger(0);
    private AtomicInteger checkerPassCountSimple = new AtomicInteger(0);

    /**
     * Applies only to two fixed tag ids or a tag name containing "记录"; the stub chooses between
     * all three checkers and the first and third only. Any exception, or any other tag, returns
     * false, so the caller submits directly.
     */
    private boolean runRecordIssueCheck(int tagId, String tagName, final Runnable runnable) {

        if (tagId == 594 || tagId == 445 || (!StringUtils.isBlank(tagName) && tagName.contains("记录"))) {
            try {
                boolean needUploadBaobaojiDBWhenFeedbackRecordIssue = ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).needUploadBaobaojiDBWhenFeedbackRecordIssue();
                if (needUploadBaobaojiDBWhenFeedbackRecordIssue) {
                    return checkAllCheckers(runnable);
                } else {
                    return checkSimpleCheckers(runnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private boolean checkAllCheckers(final Runnable runnable) {
        // Reset so that only callbacks from this run count toward the threshold of three.
        checkerPassCount.set(0);

        boolean passOne = FeedBackCheckerOne.getInstance().check(context, new Runnable() {
            @Override
            public void run() {
                checkerPassCount.incrementAndGet();
                runIfAllCheckersPassed(runnable);
            }
        });

        // Short-circuit: the second checker runs only if the first returned true, and the third
        // only if the second did.
        boolean passTwo = passOne && FeedBackCheckerTwo.getInstance().check(context, new Runnable() {
            @Override
            public void run() {
                checkerPassCount.incrementAndGet();
                runIfAllCheckersPassed(runnable);
            }
        });

        boolean passThree = passTwo && FeedBackCheckerThree.getInstance().check(context, new Runnable() {
            @Override
            public void run() {
                checkerPassCount.incrementAndGet();
                runIfAllCheckersPassed(runnable);
            }
        });

        // True only when all three returned true, so the caller leaves the submit to
        // runIfAllCheckersPassed.
        return passOne && passTwo && passThree;
    }

    private boolean checkSimpleCheckers(final Runnable runnable) {
        // Reset per run; this path needs two callbacks because only the first and third checkers
        // are used.
        checkerPassCountSimple.set(0);

        boolean passOne = FeedBackCheckerOne.getInstance().check(context, new Runnable() {
            @Override
            public void run() {
                checkerPassCountSimple.incrementAndGet();
                runIfSimpleCheckersPassed(runnable);
            }
        });

        // The third checker runs only when the first returned true.
        boolean passThree = passOne && FeedBackCheckerThree.getInstance().check(context, new Runnable() {
            @Override
            public void run() {
                checkerPassCountSimple.incrementAndGet();
                runIfSimpleCheckersPassed(runnable);
            }
        });

        return passOne && passThree;
    }

    private void runIfSimpleCheckersPassed(Runnable runnable) {
        // Runs the deferred submit once both simple checkers have called back.
        if (checkerPassCountSimple.get() >= 2 && runnable != null) {
            runnable.run();
        }
    }

    private void runIfAllCheckersPassed(Runnable runnable) {
        // Runs the deferred submit once all three checkers have called back.
        if (checkerPassCount.get() >= 3 && runnable != null) {
            runnable.run();
        }
    }

    private void dismissProgress() {
        try {
            // Does nothing until showSubmitProgress has run at least once; errors while closing
            // are only logged.
            if (progressDialog != null) {
                ErrorDialogUtil.dismiss(FeedBackActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open photo picker
     */
    private void openPhotoPicker() {
        // The picker receives the current selection and maxPhotoCount, so it can show what is
        // already chosen and cap the total at three.
        PhotoPickerConfig config = new PhotoPickerConfig(
                maxPhotoCount, false,
                UserController.getInstance().getUserSetting(getApplicationContext()), "feedback");
        config.setTitle("帮助与反馈");

        // The permission prompts start with the app's name, read through the application context.
        String appName = AppContextHolder.getContext().getResources().getString(R.string.app_name);
        String requestPermissionAtPictureSelect = appName + "请求存储权限，用于上传相册相片";
        String requestPermissionAtCameraOpen = appName + "请求拍摄权限，用于拍摄照片";

        PhotoActivity.enterActivity(
                getApplicationContext(),
                requestPermissionAtPictureSelect, requestPermissionAtCameraOpen, selectedPhotos, config,
                new PhotoSelectListener() {

                    @Override
                    public void onResultSelectCompressPath(List<String> compressPaths) {
                        // A null or empty list leaves the current paths unchanged.
                        if (compressPaths == null || compressPaths.size() == 0) {
                            return;
                        }
                        // Compressed path i is written to selectedPhotos index i, and picturePaths
                        // is then replaced in the same order, so both lists line up.
                        for (int i = 0; i < compressPaths.size(); i++) {
                            String path = compressPaths.get(i);
                            selectedPhotos.get(i).UrlThumbnail = path;
                            selectedPhotos.get(i).compressPath = path;
                        }
                        picturePaths.clear();
                        picturePaths.addAll(compressPaths);
                    }

                    @Override
                    public void onResultSelect(List<PhotoModel> photos) {
                        // A null or empty result leaves the current selection and slots as they
                        // were.
                        if (photos == null || photos.size() == 0) {
                            return;
                        }

                        selectedPhotos.clear();
                        selectedPhotos.addAll(photos);
                        refreshPhotoViews();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, null);
    }

    private void onPhotoSlotClick(View v) {
        try {
            // Finds which slot was tapped by matching the view id against photoViewIds.
            for (int i = 0; i < photoViewIds.length; i++) {
                if (v.getId() == photoViewIds[i]) {
                    StatisticsAgent.onEvent(getApplicationContext(), "fb-tjtp");
                    // A slot that holds a photo opens the preview; the add slot opens the picker.
                    // For example, with two photos, a tap on the third slot gives 2 < 3, so the
                    // picker opens.
                    if (selectedPhotos.size() >= i + 1) {
                        int size = selectedPhotos.size();
                        List<PreviewItem> localOpition = new ArrayList<PreviewItem>();
                        for (int j = 0; j < size; j++) {
                            PreviewItem model = new PreviewItem();
                            // Every preview item points at the photo's Url and is marked
                            // non-local.
                            model.local = false;
                            model.url = selectedPhotos.get(j).Url;
                            localOpition.add(model);
                        }
                        LogUtils.debug(TAG, "进入预览页面：" + localOpition.size());
                        // The preview opens at the tapped index i and shows all selected photos.
                        PreviewImageActivity.enterActivity(
                                FeedBackActivity.this, true, false, 0, localOpition,
                                i, new PreviewImageActivity.OnDeleteListener() {
                                    @Override
                                    public void onDelete(int position) {
                                        try {
                                            LogUtils.debug(TAG, "------->onDelete position:" + position);
                                            // The same position is removed from both parallel
                                            // lists before the slots are redrawn; a mismatch in
                                            // their sizes throws and is only logged.
                                            selectedPhotos.remove(position);
                                            picturePaths.remove(position);
                                            refreshPhotoViews();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    } else {
                        openPhotoPicker();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
