/*
 * Post upload entity holding topic, vote, task, template and visibility settings, with upload type
 * 0.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class LocalPostUploadEntity extends BaseLocalUploadEntity {
	public boolean isAnonymous;// 是否匿名
	public String topicId;// 话题id，已经有topic的话传这个
	public int blockId;// 话题所属板块
	public int hotSubjectId;// 帖子所属热门话题的id
	public String hotSubjectName;// 热门话题的名称
	public int visible;// 新帖是否对生理期可见
	public int age;// 选用年龄段
	public String voteTitle;// 投票主题标题
	public int task_type;//任务类型
	public int task_id;//任务id
	public long template_id;//帖子模板id
	public List<String> textVoteItems;//投票选项
	public String verify;//后端验证的转码数据
	public boolean isExperienceEnter;

	public boolean isTheme;//是否发布专集

	/**
	 * Parses topicId as a long; an empty or non-numeric id such as "abc" gives 0, and the parse
	 * error is only printed.
	 */
	@Override
	public long getContentId() {
		if (StringUtils.isNotEmpty(topicId)) {
			try {
				return Long.parseLong(topicId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public int getUploadType() {
		return 0;
	}

}
