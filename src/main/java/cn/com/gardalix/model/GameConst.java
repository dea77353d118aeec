/*
 * Shared constants for a six-cow card game: lobby, group and room names, a four-seat room limit,
 * three room-type names, numbered table states and a static database connection slot.
 */
package cn.com.gardalix.model;

import java.sql.Connection;

public class GameConst {
	/**
	 * Starts as null; whatever assigns it shares one Connection process-wide.
	 */
	public static Connection CONN = null;
	
	public static final String KEY_CODE = "KYPJ_SIX_COW";
	public static final String GAME_LOBBY = "GameLobby90Cow";
	public static final String GAME_GROUP = "GameGroupSixCow";
	public static final String GAME_GROUP_HEAD = "SixCow";
	public static final String GAME_ROOM = "GameRoomSixCow";

	
	public static final int ROOM_USER_MAX = 4;// 房间内用户
	
	/**
	 * Built from GAME_GROUP_HEAD, so R_T0 is "SixCow_0"; R_T_ARR lists the three in index order.
	 */
	public static final String R_T0 = GAME_GROUP_HEAD + "_0";
	public static final String R_T1 = GAME_GROUP_HEAD + "_1";
	public static final String R_T2 = GAME_GROUP_HEAD + "_2";
	public static final String[] R_T_ARR = new String[]{R_T0, R_T1, R_T2};
	
	public static final int STATE_0 = 0;// 空闲
	public static final int STATE_1 = 1;// 等待
	public static final int STATE_2 = 2;// 准备
	public static final int STATE_3 = 3;// 抢庄
	public static final int STATE_4 = 4;// 下注
	public static final int STATE_5 = 5;// 开牌
	
	public static final int MAX = 14;// 抢庄上限
}
