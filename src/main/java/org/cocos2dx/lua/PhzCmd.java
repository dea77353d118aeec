/*
 * Defines the string codes for another game's messages as public constants, with no state or
 * behaviour. Every value carries the 8827 segment after a prefix, and the prefixes are C, S, CR,
 * SR, CS and SC rather than only C and S. Request and reply suffixes often differ: C8827_208 pairs
 * with S8827_211 for the hand, and C8827_204 pairs with S8827_206 for room info. A reply code
 * therefore cannot be worked out from its request code, and the names are the only link between
 * them. As compile-time constants, the values are inlined into the classes that read them.
 */
package org.cocos2dx.lua;

/**
 * Client and server codes are mixed in one list, so the CCMD_ or SCMD_ prefix of a name, not its
 * position, tells which side a code belongs to.
 */
public class PhzCmd {

    /**
     * 快速进入房间
     */
    public static final String CCMD_QUICKENTER_ROOM = "C8827_101";
    /**
     * 退出
     */
    public static final String CCMD_EXIT_ROOM = "C8827_102";
    /**
     * 退出 完整
     */
    public static final String SCMD_EXIT_ROOM = "S8827_102";

    /**
     * 心跳包
     */
    public static final String CCMD_HEART = "C8827_HH1";
    /**
     * 心跳回复包
     */
    public static final String SCMD_HEART = "S8827_HH1";
    /**
     * 加入房间
     */
    public static final String SCMD_JOIN_ROOM = "S8827_S06";
    /**
     * 离开房间
     */
    public static final String SCMD_LEAVE_ROOM = "S8827_104";
    /**
     * 游戏结果
     */
    public static final String SCMD_GAME_RESULT = "S8827_S02";
    /**
     * 游戏结束
     */
    public static final String SCMD_GAME_OVER = "S8827_101";
    /**
     * 解散成功通知
     */
    public static final String SCMD_DISMISS_ROOM_SUCC = "S8827_103";

    /**
     * 发送所有人数据
     */
    public static final String SCMD_UPDATE_STATE = "S8827_105";

    /**
     * 请求错误
     */
    public static final String SCMD_ERR_CODE = "S8827_03";
    /**
     * 房间最低携带费不足描述
     */
    public static final String SCMD_SHOW_TIPS = "S8827_01";
    /**
     * 入场费不足
     */
    public static final String SCMD_JOIN_ROOM_ERR = "S8827_02";

    /**
     * 获取当前手牌
     */
    public static final String CCMD_GET_USER_CARDS = "C8827_208";

    /**
     * Reply to CCMD_GET_USER_CARDS, whose suffix is 208 rather than 211.
     */
    public static final String SCMD_GET_USER_CARDS = "S8827_211";
    /**
     * 房间基础数据
     */
    public static final String CCMD_ROOM_INFO = "C8827_204";
    /**
     * Reply to CCMD_ROOM_INFO, whose suffix is 204 rather than 206.
     */
    public static final String SCMD_ROOM_INFO = "S8827_206";
    /**
     * 登陆成功
     */
    public static final String SCMD_LOGIN_SUC = "S8827_205";
    /**
     * 游戏基础数据
     */
    public static final String CCMD_GAME_INFO = "C8827_201";
    /**
     * Shares the suffix 201 with CCMD_GAME_INFO.
     */
    public static final String SCMD_GAME_INFO = "S8827_201";
    /**
     * 游戏开始
     */
    public static final String SCMD_START = "S8827_S04";
    /**
     * 游戏发牌
     */
    public static final String SCMD_SEND_CARDS = "S8827_S05";
    /**
     * 玩家准备
     */
    public static final String CCMD_READY = "C8827_202";

    /**
     * Shares the suffix 202 with CCMD_READY.
     */
    public static final String SCMD_READY = "S8827_202";
    /**
     * uni消息（小key）
     */
    public static final String CCMD_N_MSG = "C8827_203";

    /**
     * Shares the suffix 203 with CCMD_N_MSG.
     */
    public static final String SCMD_N_MSG = "S8827_203";

    /**
     * 检测在房间玩家
     */
    public static final String CCMD_CHECK_IN_ROOM = "C8827_209";

    /**
     * Reply to CCMD_CHECK_IN_ROOM, whose suffix is 209 rather than 212.
     */
    public static final String SCMD_CHECK_IN_ROOM = "S8827_212";

    /**
     * 游戏梳理后下发
     */
    public static final String SCMD_TICK_ROOM = "S8827_S03";

    /**
     * 发送所有人数据
     */
    public static final String SCMD_UPDATE_ONLINE = "S8827_210";

    /**
     * 游戏计时器
     */
    public static final String SCMD_TIMER = "S8827_S01";
    /**
     * 操作牌面
     */
    public static final String CCMD_CTRL_CARD = "CR8827_03";

    /**
     * Uses the SR prefix and matches CCMD_CTRL_CARD, which uses CR with the same suffix 03.
     */
    public static final String SCMD_CTRL_CARD = "SR8827_03";
    /**
     * 操作出牌
     */
    public static final String CCMD_OUT_CARD = "CR8827_04";

    /**
     * Matches CCMD_OUT_CARD, which is CR8827_04.
     */
    public static final String SCMD_OUT_CARD = "SR8827_04";
    /**
     * 抓牌
     */
    public static final String SCMD_GET_CARD = "SR8827_53";
    /**
     * 玩家断线
     */
    public static final String SCMD_USER_UNLINE = "S8827_214";
    /**
     * 用户断开链接同时，需发送给全体用户
     */
    public static final String CCMD_USER_UNLINE = "C8827_211";
    /**
     * 消耗房间卡（和通知服务器协议一致）
     */
    public static final String SCMD_APPEND_MONEY = "S8827_204";
    /**
     * 玩家请求解散房间
     */
    public static final String CCMD_DISMISS_OUT = "C8827_205";
    /**
     * 发送顺序用户解散房间
     */
    public static final String SCMD_DISMISS_OUT = "S8827_207";
    /**
     * 解散房间结果
     */
    public static final String SCMD_DISMISS_ROOM = "S8827_208";
    /**
     * 解散房间协议中的房间号
     */
    public static final String CCMD_SEARCH_ROOM = "C8827_207";

    /**
     * Reply to CCMD_SEARCH_ROOM, whose suffix is 207 rather than 209.
     */
    public static final String SCMD_SEARCH_ROOM = "S8827_209";
    /**
     * 确认离开房间
     */
    public static final String CCMD_ACCEPT_EXIT_ROOM = "C8827_206";
    /**
     * 聊天
     */
    public static final String CCMD_CHAT_MSG = "C8827_210";
    /**
     * 发送聊天
     */
    public static final String SCMD_CHAT_MSG = "S8827_213";
    /**
     * 极速秒结果
     */
    public static final String SCMD_SEC_GET_RESULT = "S8827_215";
    /**
     * 极速秒结果
     */
    public static final String CCMD_SEC_GET_RESULT = "C8827_212";

    /**
     * 游戏加入组
     */
    public static final String SCMD_JOIN_LOBBY = "S8827_216";
    /**
     * 游戏加入组
     */
    public static final String CCMD_JOIN_LOBBY = "C8827_213";
    /**
     * 抓取用户的翻醒牌
     */
    public static final String SCMD_FA_PAI = "SR8827_51";

    /**
     * This name starts with CSMD, so a search for CCMD_ names will not find it. Its value uses the
     * CS prefix.
     */
    public static final String CSMD_GET_RANK = "CS8827_07";

    /**
     * Uses the SC prefix and the same suffix 07 as CSMD_GET_RANK.
     */
    public static final String SCMD_GET_RANK = "SC8827_07";

    /**
     * SC code with no request constant in this class.
     */
    public static final String SCMD_LZ_CARD = "SC8827_11";

    /**
     * Falls in the SR range with SR8827_51 and SR8827_53, separate from SCMD_CTRL_CARD at
     * SR8827_03.
     */
    public static final String SCMD_SP_CTRL_CARD = "SR8827_52";

    /**
     * Another SR code, with no matching CR request here.
     */
    public static final String SCMD_DISMISS_TIMER = "SR8827_55";
}
