/*
 * String codes for a mahjong message protocol, grouped by role in the game flow. Most values read
 * "CG_8136_nnn" or "SG_8136_nnn". A client constant and its server counterpart usually share the
 * same number, as with CG_8136_DISCARD "CG_8136_013" and SG_8136_DISCARD "SG_8136_013". Constant
 * names and values don't always agree in form, so go by the value.
 */
package org.cocos2dx.lua;

public class CSMahjongCmd {
	// 登录服务器返回
	public static final String SG_LOGIN_SUC = "SG_8136_001";
	public static final String CG_8136_INVITE_MODE = "CG_8136_002";// 邀请模式
	public static final String CG_8136_MATCH_MODE = "CG_8136_003";// 匹配模式
	public static final String CG_8136_ENTER_ROOM = "CG_8136_004";// 进房间
	
	public static final String CG_8136_USER_OUT = "CG_8136_009";// 离开房间

	// 房主
	public static final String SG_8136_ALL_TILES = "SG_8136_026";// 所有麻将
	public static final String SG_8136_BREAK_ROOM = "SG_8136_023";// 解散房间
	public static final String SG_8136_INVITED_INIT = "SG_8136_025";// 初始化邀请邀请人
	public static final String SG_8136_JUMP = "SG_8136_021";// 非房主跳转回复
	public static final String SG_8136_START = "SG_8136_022";// 开始游戏
	public static final String SG_UPDATE_INVATE_ROOM = "SG_8136_031";	//战绩后跳转至邀请界面
	/**
	 * Unlike most values, this one, CG_MAHJONG_MYPASS and SG_8136_GPS drop the "G_" and an
	 * underscore ("S8136_044", "C8136_045", "S8136_043"), so a test for the "SG_8136_" prefix
	 * would miss them.
	 */
	public static final String SG_MAHJONG_MY = "S8136_044";	//页面加载 跳转


	/**
	 * These reuse the numbers of the SG room-owner group above: 026, 023, 025, 021 and 022.
	 */
	public static final String CG_8136_ALL_TILES = "CG_8136_026";// 所有麻将
	public static final String CG_8136_BREAK_ROOM = "CG_8136_023";// 解散房间
	public static final String CG_8136_INVITED_INIT = "CG_8136_025";// 初始化邀请邀请人
	public static final String CG_8136_JUMP = "CG_8136_021";// 非房主跳转回复
	public static final String CG_8136_START = "CG_8136_022";// 开始游戏
	public static final String CG_MAHJONG_MYPASS = "C8136_045";	//页面加载 跳转


	// 其他用户请求返回
	public static final String SG_8136_SPEAK = "SG_8136_037";// 喊话1
	public static final String SG_8136_REMARK = "SG_8136_034";// 调用客户端赋值数据备注
	public static final String SG_8136_REMARK_INFO = "SG_8136_033";// 选项点击,问题赋值
	public static final String SG_8136_REMARK_LIST = "SG_8136_032";// 数据赋值
	public static final String SG_8136_PLAYER_ENTER = "SG_8136_007";// 房间有人进入
	public static final String SG_8136_PLAYER_OUT = "SG_8136_008";// 房间有人退出
	public static final String SG_8136_UPDATE_USERINFO = "SG_8136_006";// 用户数据后期替换

	public static final String CG_8136_SPEAK = "CG_8136_037";// 喊话1
	public static final String CG_8136_REMARK = "CG_8136_034";// 调用客户端赋值数据备注
	public static final String CG_8136_REMARK_INFO = "CG_8136_033";// 选项点击,问题赋值
	public static final String CG_8136_REMARK_LIST = "CG_8136_032";// 数据赋值

	// 上下行
	public static final String SG_8136_DESRESULT = "SG_8136_039";
	public static final String SG_8136_LASTID = "SG_8136_038";
	public static final String SG_8136_PLAY_ACTION = "SG_8136_041";
	public static final String SG_8136_EXTENS = "SG_8136_040";
	/**
	 * SG_8136_BAIPAI and CG_8136_ANIMATE_END share number 042: one starts the opening animation
	 * and the other reports that it has ended.
	 */
	public static final String SG_8136_BAIPAI = "SG_8136_042";	// 开始游戏动画

	public static final String CG_8136_LASTID = "CG_8136_038";
	public static final String CG_8136_PLAY_ACTION = "CG_8136_041";
	public static final String CG_8136_EXTENS = "CG_8136_040";
	public static final String CG_8136_ANIMATE_END = "CG_8136_042";	// 开始游戏动画结束

	public static final String SG_8136_GPS = "S8136_043";	//gps准备开始

	// 操作
	public static final String CG_8136_CTRL_TILE = "CG_8136_017";// 操作吃碰杠
	public static final String CG_8136_DISCARD = "CG_8136_013";// 出牌

	public static final String CG_8136_WIN = "CG_8136_015";// 胡牌

	public static final String CG_8136_SKIP = "CG_8136_019";// 过

	// 库
	public static final String CG_SEND_DISK_MJ = "CG_8136_029";	// 发库牌
	public static final String SG_SHOW_DISK_MJ = "SG_8136_030";



	public static final String SG_8136_CTRL_TILE = "SG_8136_017";// 操作吃碰杠
	public static final String SG_8136_SKIP = "SG_8136_019";// 过
	public static final String SG_8136_CTRLER = "SG_8136_018";// 吃碰询问
	public static final String SG_8136_GAME_UPDATE_USERINFO = "SG_8136_036";// 更新用户手牌数据

	public static final String SG_8136_RESULT = "SG_8136_020";// 跳转结算

	/**
	 * 010 starts the game and 011 resets the state for the automatic draw; the draw itself is 012.
	 */
	public static final String SG_8136_UPDATE_STATE = "SG_8136_011";// 游戏状态重置自动摸牌
	public static final String SG_8136_GAME_START = "SG_8136_010";// 开始游戏


	public static final String SG_8136_USER_OUT = "SG_8136_009";// 离开房间

	public static final String SG_8136_DISCARD = "SG_8136_013";// 出牌


	public static final String SG_8136_OTHER_DISCARD = "SG_8136_014";// 其他人出牌


	public static final String SG_8136_WIN = "SG_8136_015";// 胡牌
	public static final String SG_8136_WINER = "SG_8136_016";// 胡牌者


	public static final String SG_8136_INVITE_MODE = "SG_8136_002";// 邀请模式
	public static final String SG_8136_MATCH_MODE = "SG_8136_003";// 匹配模式
	public static final String SG_8136_ENTER_ROOM = "SG_8136_004";// 进房间


	public static final String SG_8136_COLLECT_MJ = "SG_8136_028";


	public static final String SG_8136_DRAW = "SG_8136_012";// 摸牌
}
