/*
 * Note upload entity: its content id is news_id, its upload type is 1, and the paths to compress
 * are its not-yet-uploaded images.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import java.util.List;

public class LocalNoteUploadEntity extends BaseLocalUploadEntity {
	public long news_id;//已经有新动态的话传这个
	public int from;//新动态的发布来源
	public int activity_id;//活动id
	public int type = CommunityPostConstants.defaultType;//默认值是16
	public List<String> noUploadedImages;
	@Override
	public List<String> getCompressPaths() {
		return noUploadedImages;
	}

	@Override
	public long getContentId() {
		return news_id;
	}

	@Override
	public int getUploadType() {
		return 1;
	}

}
