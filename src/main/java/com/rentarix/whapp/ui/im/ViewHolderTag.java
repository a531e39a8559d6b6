/*
 * Value object built by createTag and stored as a view's tag, tying a clickable chat view to its
 * message, click type and list position.
 */
package com.rentarix.whapp.ui.im;

/**
 * 聊天行上可点击视图的 tag：消息、点击类型（0 文本，1 文件，2 语音，3 图片，4 重发，9 链接）与位置。
 */
public class ViewHolderTag {
	public IMessageDetail detail;
	public int type;
	public int position;

	public static ViewHolderTag createTag(IMessageDetail detail, int type, int position) {
		ViewHolderTag tag = new ViewHolderTag();
		tag.detail = detail;
		tag.type = type;
		tag.position = position;
		return tag;
	}
}
