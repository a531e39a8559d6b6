/*
 * Maps stored message type codes to integer codes used for chat display. getChattingMessageType
 * gives the adapter's category code. getMessageRowType picks a ChattingRowType layout id from the
 * message type and its direction. The two methods are independent, and each returns a default (0
 * or -1) for codes it does not list.
 */
package com.rentarix.whapp.ui.im.util;

import com.rentarix.whapp.ui.im.IMessageDetail;

public class ChattingsRowUtils {

	/**
	 * 转换数据库；里面的消息类型到 adpter 中需要的类别
	 * @param type
	 * @return
	 */
	public static int getChattingMessageType(int type){
		// 0 is the result for any type without a case, including 7, which getMessageRowType does
		// handle.
		int chattingType = 0 ;
		switch (type) {
		case 1:
			chattingType = 2000;
			break;
		case 2:
			chattingType = 1024;
			break;
		case 3:
			chattingType = 60;
			break;
		case 4:
			chattingType = 200;
			break;
		case 5:
			chattingType = 1860066860;
			break;
		case 6:
			chattingType = 729;
			break;
		// Types 8, 9 and 10 all map to one code.
		case 8:
		case 9:
		case 10:
			chattingType = 1912;
			break;
		case 11:
			chattingType = 205;
			break;
		case 12:
			chattingType = 516;
			break;
		default:
			break;
		}
		return chattingType ;
	}
	
	/**
	 * 根据数据查找得到当前本条对话需要显示的布局
	 * @param imsg
	 * @return
	 */
	public static Integer getMessageRowType(IMessageDetail imsg){
		// -1 stays the result for unlisted message types such as 5, so the returned Integer is
		// never null.
		Integer type = -1 ;
		switch (imsg.getMessageType()) {
			// Direction 1 selects the received layout and any other direction value selects the
			// transmit layout; every direction-dependent case below follows this rule.
			case 1:
				// 表示接收
				type = (imsg.getDirection() == 1)?ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId():ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
				break;
			case 4:
				type = (imsg.getDirection() == 1)?ChattingRowType.IMAGE_ROW_RECEIVED.getId():ChattingRowType.IMAGE_ROW_TRANSMIT.getId();
				break;
			
			case 3:
				type = (imsg.getDirection() == 1)?ChattingRowType.VOICE_ROW_RECEIVED.getId():ChattingRowType.VOICE_ROW_TRANSMIT.getId();
				break;
			case 2:
				type = (imsg.getDirection() == 1)?ChattingRowType.FILE_ROW_RECEIVED.getId():ChattingRowType.FILE_ROW_TRANSMIT.getId();
				break;
			// Type 6 and type 7 rows do not depend on direction.
			case 6:
				// 系统类型
				type = ChattingRowType.CHATTING_SYSTEM.getId();
				break;
			case 7:
				type = ChattingRowType.CHATTING_DYEING_TEMPLATE.getId();
				break;
			case 8:
			case 9:
			case 10:
				type = (imsg.getDirection() == 1)?ChattingRowType.VOIP_VIDEO_CALL_ROW_RECEIVED.getId():ChattingRowType.VOIP_VIDEO_CALL_ROW_TRANSMIT.getId();
				break;
			case 11:
				// 展示 VOIP 的；不同的布局
				type = (imsg.getDirection() == 1)?ChattingRowType.DESCRIPTION_CALL_ROW_RECEIVED.getId():ChattingRowType.DESCRIPTION_CALL_ROW_TRANSMIT.getId();
				break;
			case 12:
				type = (imsg.getDirection() == 1)?ChattingRowType.DESCRIPTION_VIP_ROW_RECEIVED.getId():ChattingRowType.DESCRIPTION_VIP_ROW_TRANSMIT.getId();
				break;
			default:
				break;
		}
		return type ;
	}
}
