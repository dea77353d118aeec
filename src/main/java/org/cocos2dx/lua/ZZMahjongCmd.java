/*
 * Lists the mahjong protocol codes as string constants. CG_ names hold values beginning
 * CG_MAHJONG_, SG_ names hold values beginning SG_MAHJONG_, and each value ends in a three-digit
 * number. Where a CG_ and an SG_ constant cover the same action they usually share that number,
 * such as 004 for entering the room and 013 for discarding. The numbers are not declared in order,
 * and some exist on one side only: 010 and 012 appear only among the SG_ codes. As compile-time
 * constants, the values are inlined into the classes that read them.
 */
package org.cocos2dx.lua;

/**
 * The block comment above each group sums up that group. The trailing comment on each field gives
 * the meaning of that one code.
 */
public class ZZMahjongCmd {

	/**
	 * 客户端-请求进入房间
	 * 客户端-请求摸牌
	 * 客户端-请求玩家执行操作（碰/杠/胡）
	 * 客户端-请求玩家出牌
	 * 客户端-请求下一个玩家执行操作
	 * 客户端-请求各玩家摊牌，显示手牌
	 */
	public static final String CG_MAHJONG_ENTER_ROOM = "CG_MAHJONG_004"; // 客户端-请求进入房间
	/**
	 * Shares 013 with SG_MAHJONG_DISCARD.
	 */
	public static final String CG_MAHJONG_DISCARD = "CG_MAHJONG_013"; // 客户端-请求玩家出牌
	/**
	 * Shares 015 with SG_MAHJONG_WIN. Number 016 is a separate SG_ notice with no CG_ counterpart.
	 */
	public static final String CG_MAHJONG_WIN = "CG_MAHJONG_015"; // 客户端-请求玩家胡牌
	public static final String CG_MAHJONG_CTRL_TILE = "CG_MAHJONG_017"; // 客户端-请求玩家执行操作（碰/杠）
	public static final String CG_MAHJONG_USER_OUT = "CG_MAHJONG_009"; // 客户端-游戏中请求玩家离开游戏
	public static final String CG_MAHJONG_BREAK_ROOM = "CG_MAHJONG_023"; // 客户端请求玩家解散游戏
	public static final String CG_MAHJONG_SKIP = "CG_MAHJONG_019"; // 客户端-请求下一个玩家执行操作
	public static final String CG_SEND_DISK_MJ = "CG_MAHJONG_029"; // 客户端-请求各玩家摊牌，显示手牌
	/**
	 * Shares 026 with SG_MAHJONG_ALL_TILES.
	 */
	public static final String CG_MAHJONG_ALL_TILES = "CG_MAHJONG_026"; // 请求摇塞子和发牌
	public static final String CG_MAHJONG_INVITED_INIT = "CG_MAHJONG_025"; // 客户端邀请进房，请求初始化
	/**
	 * Shares 021 with SG_MAHJONG_JUMP.
	 */
	public static final String CG_MAHJONG_JUMP = "CG_MAHJONG_021"; // 客户端-请求摸牌
	public static final String CG_MAHJONG_START = "CG_MAHJONG_022"; // 客户端请求开始游戏

	/**
	 * Shares 002 with SG_MAHJONG_INVITE_MODE, just as 003 is shared by the two match-mode codes.
	 */
	public static final String CG_MAHJONG_INVITE_MODE = "CG_MAHJONG_002"; // 客户端-创建邀请房
	public static final String CG_MAHJONG_MATCH_MODE = "CG_MAHJONG_003"; // 客户端-创建匹配房
	public static final String CG_MAHJONG_REMARK_LIST = "CG_MAHJONG_032"; // 客户端请求七夕指令列表
	public static final String CG_MAHJONG_REMARK_INFO = "CG_MAHJONG_033"; // 客户端请求某个七夕指令详细信息
	public static final String CG_MAHJONG_REMARK = "CG_MAHJONG_034"; // 客户端使用七夕指令
	public static final String CG_MAHJONG_SPEAK = "CG_MAHJONG_037"; // 客户端-发送表情
	public static final String CG_MAHJONG_LASTID = "CG_MAHJONG_038"; // 客户端请求最后一张牌的ID
    public static final String CG_MAHJONG_EXTENS = "CG_MAHJONG_040"; // 客户端请求账号的其他扩展信息
    public static final String CG_MAHJONG_PLAY_ACTION = "CG_MAHJONG_041"; // 客户端请求游戏操作

    /**
     * 服务器-返回创建是邀请房或匹配房
     * 服务器->客户端-加入/创建房间成功
     * 服务器-返回玩家离开/加入游戏 如果是自己时，显示到回合界面
     * 服务器-通知客户端各玩家信息更新赖子和手牌
     * 服务器-通知客户端摇塞子和发牌
     * 服务器-通知玩家操作（碰/杠）
     * 服务器-通知客户端游戏结束
     * 服务器-通知客户端可进行的操作
     * 服务器-通知玩家出牌
     * 服务器-服务器通知玩家摸牌
     * 服务器-MAHJONG）服务器通知客户端最后一张牌的ID
     * 服务器-MAHJONG）服务器通知客户端，玩家执行的操作类型
     * 服务器-通知客户端开始游戏了
     * 服务器-通知客户端准备二次开始的倒计时
     * 服务器-服务器通知开始游戏并倒计时
     * 服务器-更新用户状态
     * 服务器-通知客户端游戏结束
     */
	public static final String SG_LOGIN_SUC = "SG_MAHJONG_001"; // 服务器-游戏加入游戏广播
	public static final String SG_MAHJONG_INVITE_MODE = "SG_MAHJONG_002"; // 服务器-返回创建是邀请房或匹配房
	public static final String SG_MAHJONG_MATCH_MODE = "SG_MAHJONG_003"; // 服务器-加入/创建房间成功
	public static final String SG_MAHJONG_ENTER_ROOM = "SG_MAHJONG_004"; // 服务器->客户端-进入房间
	public static final String SG_MAHJONG_UPDATE_USERINFO = "SG_MAHJONG_006"; // 服务器-通知客户端玩家信息
	public static final String SG_MAHJONG_PLAYER_ENTER = "SG_MAHJONG_007"; // 服务器-返回玩家离开/加入游戏 如果是自己时，显示到回合界面
	public static final String SG_MAHJONG_PLAYER_OUT = "SG_MAHJONG_008"; // 服务器-有玩家离开房间
	/**
	 * Shares 009 with CG_MAHJONG_USER_OUT. Code 008 is a separate notice that another player left.
	 */
	public static final String SG_MAHJONG_USER_OUT = "SG_MAHJONG_009"; // 服务器-退出房间
	public static final String SG_MAHJONG_GAME_START = "SG_MAHJONG_010"; // 服务-游戏开始
	public static final String SG_MAHJONG_UPDATE_STATE = "SG_MAHJONG_011"; // 服务器更新用户状态
	public static final String SG_MAHJONG_DRAW = "SG_MAHJONG_012"; // 服务器通知客户端摸牌
	public static final String SG_MAHJONG_DISCARD = "SG_MAHJONG_013"; // 服务器通知客户可以出牌了
	public static final String SG_MAHJONG_OTHER_DISCARD = "SG_MAHJONG_014"; // 服务器通知其他玩家在出牌
	public static final String SG_MAHJONG_WIN = "SG_MAHJONG_015"; // 服务器通知客户端胡牌了
	public static final String SG_MAHJONG_WINER = "SG_MAHJONG_016"; // 服务器通知胡牌用户
	public static final String SG_MAHJONG_CTRL_TILE = "SG_MAHJONG_017"; // 服务器通知玩家操作
	public static final String SG_MAHJONG_CTRLER = "SG_MAHJONG_018"; // 服务器通知操作The controler
	public static final String SG_MAHJONG_SKIP = "SG_MAHJONG_019"; // 服务-通知客户端操作完成
	public static final String SG_MAHJONG_RESULT = "SG_MAHJONG_020"; // 服务-服务器通知玩家执行的操作类型
	public static final String SG_MAHJONG_JUMP = "SG_MAHJONG_021"; // 服务-服务器通知玩家摸牌
	/**
	 * Declared out of numeric order. It shares 037 with CG_MAHJONG_SPEAK.
	 */
	public static final String SG_MAHJONG_SPEAK = "SG_MAHJONG_037"; // 服务-服务-表情
	public static final String SG_MAHJONG_START = "SG_MAHJONG_022"; // 服务-服务器通知开始游戏并倒计时
	public static final String SG_MAHJONG_BREAK_ROOM = "SG_MAHJONG_023"; // 服务-通知客户端游戏结束
	/**
	 * Uses 030 while the matching client code CG_SEND_DISK_MJ uses 029, so the numbers do not line
	 * up for this pair.
	 */
	public static final String SG_SHOW_DISK_MJ = "SG_MAHJONG_030"; // 服务-通知客户端各玩家摊牌，显示手牌
	public static final String SG_MAHJONG_COLLECT_MJ = "SG_MAHJONG_028"; // 服务-通知客户端结果，统计界面
	public static final String SG_MAHJONG_ALL_TILES = "SG_MAHJONG_026"; // 服务器-通知客户端摇塞子和发牌
	public static final String SG_MAHJONG_INVITED_INIT = "SG_MAHJONG_025"; // 通知邀请者进房，初始化房间
	public static final String SG_UPDATE_INVATE_ROOM = "SG_MAHJONG_031"; // 更新邀请房间
	public static final String SG_MAHJONG_REMARK_LIST = "SG_MAHJONG_032"; // 服务器发送七夕指令列表
	public static final String SG_MAHJONG_REMARK_INFO = "SG_MAHJONG_033"; // 服务器发送某个七夕指令详细信息
	public static final String SG_MAHJONG_REMARK = "SG_MAHJONG_034"; // 服务器发送使用七夕指令
	public static final String SG_MAHJONG_GAME_UPDATE_USERINFO = "SG_MAHJONG_036"; // 服务器通知客户端玩家信息
	/**
	 * Shares 038 with CG_MAHJONG_LASTID.
	 */
	public static final String SG_MAHJONG_LASTID = "SG_MAHJONG_038"; // MAHJONG）服务器通知客户端最后一张牌的ID
	public static final String SG_MAHJONG_DESRESULT = "SG_MAHJONG_039"; // :服务器通知客户端最后一张牌的ID
    public static final String SG_MAHJONG_EXTENS = "SG_MAHJONG_040"; // MAHJONG）服务器发送账号的其他扩展信息
    /**
     * Shares 041 with CG_MAHJONG_PLAY_ACTION, the last code in this class.
     */
    public static final String SG_MAHJONG_PLAY_ACTION = "SG_MAHJONG_041"; // MAHJONG）服务器发送游戏操作
}
