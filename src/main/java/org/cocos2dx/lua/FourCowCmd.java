/*
 * Defines the fixed string codes that tag each message of one card game's protocol, one public
 * constant per message, with no state or behaviour. CCMD_ names hold values beginning with C and
 * SCMD_ names hold values beginning with S, and every value carries the same 8118 segment, an
 * underscore and a suffix. Many request and reply codes share their suffix, as C8118_2013 and
 * S8118_2013 do for the current hand, but not all: CCMD_EXIT_ROOM is C8118_1006 while
 * SCMD_EXIT_ROOM is S8118_S010, and S8118_1006 belongs to SCMD_GAME_OVER. So match a request to
 * its reply by constant name, never by suffix. Each field is a static final String set to a
 * literal, so Java inlines it into the classes that read it, and changing a value means
 * recompiling those classes too.
 */
package org.cocos2dx.lua;

/**
 * Holds only static constants, so callers read them through the class name and no instance is
 * needed. The starred comment lines only split the fields into three groups: one C code, then the
 * S codes, then the remaining C codes.
 */
public class FourCowCmd {


    /**
     * 发送玩家离线协议
     */
    public static final String CCMD_USER_UNLINE = "C8118_2016";

/*******************************************************************/

    /**
     * 加入房间
     */
    public static final String SCMD_ENTER_ROOM = "S8118_S009";
    /**
     * 离开房间
     */
    public static final String SCMD_EXIT_ROOM = "S8118_S010";
    /**
     * 解散成功
     */
    public static final String SCMD_DISMISS_ROOM_SUCC = "S8118_1007";

    /**
     * 房间解散结果
     */
    public static final String SCMD_DISMISS_ROOM = "S8118_2010";

    /**
     * 房间列表数据
     */
    public static final String SCMD_SEARCH_ROOM = "S8118_2011";

    /**
     * 更新在线人数
     */
    public static final String SCMD_UPDATE_ONLINE = "S8118_2012";

    /**
     * 消息提示
     */
    public static final String SCMD_SHOW_TIPS = "S8118_001";
    /**
     * 入场费不足
     */
    public static final String SCMD_JOIN_ROOM_ERR = "S8118_002";
    /**
     * 请求错误
     */
    public static final String SCMD_ERR_CODE = "S8118_003";

    /**
     * 在线人数
     */
    public static final String SCMD_ONLINE = "S8118_004";

    /**
     * 心跳回复包
     */
    public static final String SCMD_HEART = "S8118_H001";
    /**
     * 游戏计时器
     */
    public static final String SCMD_TIMER = "S8118_S001";
    /**
     * 游戏结束
     */
    public static final String SCMD_GAME_OVER = "S8118_1006";

    /**
     * 房间基础数据
     */
    public static final String SCMD_ROOM_INFO = "S8118_2008";
    /**
     * 游戏基础数据
     */
    public static final String SCMD_GAME_INFO = "S8118_2001";
    /**
     * 坐庄玩家数据
     */
    public static final String SCMD_GET_HOST = "S8118_2003";
    /**
     *  踢出房间（包括踢出房间和踢出游戏的）
     */
    public static final String SCMD_DISMISS_OUT = "S8118_2009";
    /**
     * 所有玩家没有准备
     */
    public static final String SCMD_TICK_ROOM = "S8118_S003";
    /**
     *  抢庄结果
     */
    public static final String SCMD_GAME_RESULT = "S8118_S002";
    /**
     *  开始游戏数据
     */
    public static final String SCMD_START = "S8118_S007";
    /**
     * 抢庄特效
     */
    public static final String SCMD_HOST_EFFECIT = "S8118_S004";
    /**
     * 抢庄失败
     */
    public static final String SCMD_GETHOST_FAILD = "S8118_S005";
    /**
     *  准备后进行收取游戏币
     */
    public static final String SCMD_START_PAY = "S8118_S006";
    /**
     * 支付游戏币回执
     */
    public static final String SCMD_PAY_FEEDBACK = "S8118_2004";
    /**
     * 进入房间检查结果
     */
    public static final String SCMD_CHECK_IN_ROOM = "S8118_2014";
    /**
     * 当前手牌
     */
    public static final String SCMD_GET_USER_CARDS = "S8118_2013";
    /**
     * 发牌
     */
    public static final String SCMD_SEND_CARDS = "S8118_S008";
    /**
     * 倒计时
     */
    public static final String SCMD_PAUSE_TIME = "S8118_S010";
    /**
     * 玩家准备
     */
    public static final String SCMD_READY = "S8118_2002";
    /**
     * 追加筹码（或不追加）
     */
    public static final String SCMD_APPEND_MONEY = "S8118_2006";
    /**
     * 发送消息
     */
    public static final String SCMD_N_MSG = "S8118_2005";
    /**
     * 发送表情
     */
    public static final String SCMD_CHAT_MSG = "S8118_2015";
    /**
     * 玩家断线
     */
    public static final String SCMD_USER_UNLINE = "S8118_2016";

    /**
     * 登陆成功
     */
    public static final String SCMD_LOGIN_SUC = "S8118_2007";
    /**
     * 翻牌
     */
    public static final String SCMD_SHOW_CARDS = "S8118_1005";

    /**
     * 请求秒结果
     */
    public static final String SCMD_SEC_GET_RESULT = "S8118_2017";
    /**
     * 加入组结果
     */
    public static final String SCMD_JOIN_LOBBY = "S8118_2018";

/********************************************************/
    /**
     * 快速进入组
     */
    public static final String CCMD_JOIN_LOBBY = "C8118_2018";
    /**
     * 发送表情
     */
    public static final String CCMD_CHAT_MSG = "C8118_2015";
    /**
     * 快速进入房间
     */
    public static final String CCMD_QUICKENTER_ROOM = "C8118_1001";
    /**
     * 获取玩家的房间列表
     */
    public static final String CCMD_GET_ROOM_LIST = "C8118_1002";
    /**
     * 创建房间
     */
    public static final String CCMD_ADD_ROOM = "C8118_1003";
    /**
     * 心跳包
     */
    public static final String CCMD_HEART = "C8118_1004";
    /**
     * 退出
     */
    public static final String CCMD_EXIT_ROOM = "C8118_1006";
    /**
     * 获取当前手牌
     */
    public static final String CCMD_GET_USER_CARDS = "C8118_2013";
    /**
     * 翻牌
     */
    public static final String CCMD_SHOW_CARDS = "C8118_1005";
    /**
     * 获取坐庄结果
     */
    public static final String CCMD_GET_HOST = "C8118_2003";
    /**
     * 支付游戏币（准备）
     */
    public static final String CCMD_CHIPIN = "C8118_2004";
    /**
     * N选1
     */
    public static final String CCMD_N_MSG = "C8118_2005";
    /**
     * 追加游戏币（或不追加）
     */
    public static final String CCMD_APPEND_MONEY = "C8118_2006";
    /**
     * 游戏信息（玩家获取牌局信息）
     */
    public static final String CCMD_GAME_INFO = "C8118_2001";
    /**
     * 玩家准备
     */
    public static final String CCMD_READY = "C8118_2002";
    /**
     * 房间基础信息
     */
    public static final String CCMD_ROOM_INFO = "C8118_2008";
    /**
     *  解散房间
     */
    public static final String CCMD_DISMISS_OUT = "C8118_2009";
    /**
     *  确认离开房间
     */
    public static final String CCMD_ACCEPT_EXIT_ROOM = "C8118_2010";
    /**
     *  请求房间列表数据
     */
    public static final String CCMD_SEARCH_ROOM = "C8118_2011";
    /**
     * 管理设置
     */
    public static final String CCMD_ADMIN_SET = "C8118_3001";

    /**
     * 进入房间并检查是否参与游戏（用于断线重连）
     */
    public static final String CCMD_CHECK_IN_ROOM = "C8118_2014";
    /**
     * 请求秒结果
     */
    public static final String CCMD_SEC_GET_RESULT = "C8118_2017";

/*******************************************************************/


}
