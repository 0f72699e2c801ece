/*
 * Shows servant and system messages in a pull-to-refresh list. onCreateHolder inflates one row
 * layout per item and attaches a click handler. onBindHolder fills each row through separate bind
 * helpers for title, linked content, time, icon, action row and large image. A tap reports the
 * message for statistics when it has a serial number, and opens the model's URI when one is set.
 * The only adapter state is imageWidth, which is fixed at construction and passed to every
 * large-image load.
 */
package com.oblatia.taking.doctor.message.servant;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.pullrefresh.BasePtrAdapter;
import com.quavolix.pullrefresh.BasePtrViewHolder;
import com.quavolix.pullrefresh.ItemClickSupport;
import com.oblatia.app.common.util.DateUtil;
import com.oblatia.app.common.util.IconSizeUtil;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.period.base.widget.TextViewFixTouchConsume;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.taking.doctor.R;
import com.oblatia.taking.doctor.message.manager2.MessageManager;
import com.oblatia.taking.doctor.message.util.LinkTextUtil;
import com.oblatia.taking.doctor.message.util.MessageStatsReporter;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;

/**
 * 管家，系统消息列表适配器
 */
public class ServantAdapter extends BasePtrAdapter<MessageAdapterModel, ServantAdapter.ServantViewHolder> {

    /**
     * Looks up the row's child views once per inflated row, so each bind only sets values and does
     * not search the view tree again.
     */
    static class ServantViewHolder extends BasePtrViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private LoaderImageView headImageView;
        private LinearLayout actionLayout;
        private View actionLine;
        private TextView actionView;
        private LoaderImageView notifyImageView;

        public ServantViewHolder(View itemView, ItemClickSupport.OnItemClickListener listener) {
            super(itemView, listener);
            this.timeView = (TextView) itemView.findViewById(R.id.tvTime);
            this.titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            this.contentView = (TextView) itemView.findViewById(R.id.tvContent);
            this.headImageView = (LoaderImageView) itemView.findViewById(R.id.ivHeadPic);
            this.actionLayout = (LinearLayout) itemView.findViewById(R.id.linearAction);
            this.actionLine = itemView.findViewById(R.id.line);
            this.actionView = (TextView) itemView.findViewById(R.id.tvAction);
            this.notifyImageView = (LoaderImageView) itemView.findViewById(R.id.ivImageNotify);

        }
    }

    /**
     * Pixel width passed to MessageManager for the large notification image: the display width
     * minus 98 dp. For example, a 1080 px display where 98 dp converts to 294 px gives 786 px. It
     * is computed once, in the constructor.
     */
    private int imageWidth;

    public ServantAdapter() {
        this.imageWidth = DeviceUtils2.getDisplayWidth(getAppContext()) - DeviceUtils2.dpToPx(getAppContext(), 98.0f);
    }

    private Context getAppContext() {
        return AppContextHolder.getContext();
    }

    @Override
    protected BasePtrViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflaterProvider.from(parent.getContext()).getLayoutInflater().inflate(R.layout.layout_servant_item, parent, false);

        // The listener looks up the model by adapter position when the click happens rather than
        // holding one model, so the same holder stays correct after it is bound to other items.
        ServantViewHolder holder = new ServantViewHolder(itemView, new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                MessageAdapterModel model = getItem(position);
                if (model != null) {
                    //上报
                    if (!StringUtils.isEmpty(model.getMessageDO().getSn())) {
                        MessageStatsReporter.getInstance().report(model);
                    }

                    if (model.getUri() != null) {
                        DilutionRouter.getInstance().open(model.getUri());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });
        return holder;
    }

    @Override
    protected void onBindHolder(ServantViewHolder holder, MessageAdapterModel model, int position) {
        // bindTitle, bindIcon and bindAction catch their own exceptions, so a failure inside one
        // of them does not stop the later fields from being bound.
        bindTitle(model, holder);
        bindContent(holder.contentView, model);
        // updated_date is parsed to a Date, converted to a Calendar and formatted by DateUtil for
        // display.
        holder.timeView.setText(DateUtil.format(DateUtil.toCalendar(DateUtil.parseDate(model.getUpdated_date()))));
        bindIcon(model, holder);
        bindAction(model, holder);
        bindImage(model, holder);
    }

    /**
     * 绑定事件
     */
    private void bindAction(MessageAdapterModel model, ServantViewHolder holder) {
        try {
            // A uri_type above zero shows the action row with url_title as its label; zero or
            // below hides both the row and its divider line. Both branches set visibility, so a
            // holder bound again never keeps the previous item's state.
            if (model.getUri_type() > 0) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.actionLine.setVisibility(View.VISIBLE);
                holder.actionView.setText(model.getUrl_title());
            } else {
                holder.actionLayout.setVisibility(View.GONE);
                holder.actionLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定大图
     */
    private void bindImage(MessageAdapterModel model, ServantViewHolder holder) {
        // MessageManager loads model.getImage() into the notification image view using the
        // precomputed imageWidth.
        MessageManager.getInstance().displayImage(getAppContext(), model.getImage(), holder.notifyImageView, this.imageWidth);
    }

    /**
     * 绑定标题
     */
    private void bindTitle(MessageAdapterModel model, ServantViewHolder holder) {
        try {
            String title;
            // Title order: getTitle when it is non-empty, otherwise getMsg_title, and if that is
            // also empty, the app name followed by 通知.
            if (StringUtils.isEmpty(model.getTitle())) {
                title = model.getMsg_title();
            } else {
                title = model.getTitle();
            }

            if (StringUtils.isEmpty(title)) {
                holder.titleView.setText(getAppContext().getResources().getString(R.string.app_name) + "通知");
            } else {
                holder.titleView.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定icon
     */
    private void bindIcon(MessageAdapterModel model, ServantViewHolder holder) {
        try {
            // An empty icon URL uses a bundled drawable. Otherwise the icon loads remotely at the
            // square size from IconSizeUtil, with apk_quavolix_three shown while loading and on
            // failure, and with blurEnabled set.
            if (StringUtils.isEmpty(model.getMessageDO().getIcon())) {
                holder.headImageView.setImageResource(R.drawable.apk_news_remindmum);
            } else {
                ImageLoadOptions options = new ImageLoadOptions();
                options.placeholder = R.drawable.apk_quavolix_three;
                options.failureHolder = R.drawable.apk_quavolix_three;
                options.maxWidth = 0;
                options.maxHeight = 0;
                options.blurEnabled = true;
                options.width = IconSizeUtil.getIconSize(getAppContext());
                options.height = IconSizeUtil.getIconSize(getAppContext());
                ImageLoader.getInstance().loadImage(getAppContext(), holder.headImageView, model.getMessageDO().getIcon(), options, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示内容设置
     */
    private void bindContent(final TextView textView, MessageAdapterModel model) {
        // When parseLink returns null the raw content is shown unchanged. Otherwise the
        // ContentValues it returns supply the display text under content, the target under uri and
        // the clickable range under start and end.
        final ContentValues values = LinkTextUtil.parseLink(model.getContent());
        if (values == null) {
            textView.setText(model.getContent());
        } else {
            SpannableString spannableString = new SpannableString(values.getAsString("content"));
            // Tapping the span opens the parsed uri through DilutionRouter; the span is drawn in
            // the theme's red_a colour without an underline.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    DilutionRouter.getInstance().open(values.getAsString("uri"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeManager.getInstance().getColor(R.color.red_a));
                    ds.setUnderlineText(false); //不显示下划线
                }
            };
            // The span covers start up to but not including end, so start 0 and end 4 make the
            // first four characters clickable. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge out of the span.
            spannableString.setSpan(clickableSpan, values.getAsInteger("start"), values.getAsInteger("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight stops a pressed link from drawing a coloured background.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(spannableString);
            // The movement method lets the TextView pass taps to the ClickableSpan; without one,
            // the link does not respond to clicks.
            textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }
    }


}
