/*
 * Holds server result codes and the endpoint addresses the app requests. Each address is built
 * once, when the class loads, by joining a base with a path. The base comes from the system
 * property fenvato.server, with a built-in default when it is unset. Because the base is private
 * and read only during field setup, each address keeps the base seen at load time. All fields are
 * public and non-final, so an assignment anywhere changes the value for every later reader.
 */
package com.fenvato.app.app.http;

/**
 * 关于请求URL的管理类
 * 
 */
public class UrlManager {

	public static int RELEASE = 1;

	/**
	 * Result codes are plain ints. Only 0 marks success; 10, 88 and 3000 are distinct nonzero
	 * values.
	 */
	public static int CODE_SUCCESS = 0;
	public static int CODE_RE_LOGAIN = 10;// 重新登录
	public static int CODE_FIX_SERVER = 88;
	public static int CODE_SOLD_OUT = 3000;// 车源已被预定（出现需要在详情进行刷新）

	// 服务器地址, 可由系统属性 fenvato.server 指定
	private static String MAIN_URL = System.getProperty("fenvato.server", "http://app.autodeal.example");
	/**
	 * Static fields are set in declaration order, so MAIN_URL already holds its value here. With
	 * no property set, this is the default base followed by /index/startapp.
	 */
	public static String START_APP = MAIN_URL + "/index/startapp"; // 开机启动
	public static String CHECK_VERSION = MAIN_URL + "/index/checkVersion"; // 检测版本更新
	public static String GET_IDENTIFY_CODE = MAIN_URL + "/login/getcode"; // 获取登录验证码
	public static String LOGIN_LOGIN = MAIN_URL + "/login/login"; // 登录
	public static String LOGIN_LOGOUT = MAIN_URL + "/user/logout"; // 退出登录
	public static String RELOCATION = MAIN_URL + "/area/location"; // 重新定位
	public static String AREA_CHECK = MAIN_URL + "/area/checkArea"; // 城市切换校验

	/**
	 * Each path starts with a slash, so a fenvato.server value ending in a slash would give
	 * addresses with a double slash.
	 */
	public static String SEARCH_ASSOCIATION = MAIN_URL + "/search/association"; // 联想
	public static String SEARCH_AUTOLIST = MAIN_URL + "/search/autolist"; // 搜索列表
	public static String SEARCH_HISTORY = MAIN_URL + "/search/history"; // 搜索历史
	public static String SEARCH_ANALYSE = MAIN_URL + "/search/analyseQuery"; // 热门推荐

	/**
	 * These strings carry no query part; any parameters must be added to the address by its user.
	 */
	public static String AUTO_BASE_INFO = MAIN_URL + "/auto/detail";// 车辆基本信息
	public static String AUTO_GIVE_UP = MAIN_URL + "/auto/giveup"; // 砍一刀放弃
	public static String TUAN_SIGN_UP = MAIN_URL + "/tuan/signup"; // 团购报名
	public static String PAY_ALIPAY = MAIN_URL + "/alipay/start"; // 支付宝
	public static String PAY_WECHAT = MAIN_URL + "/wxpay/start"; // 微信
	public static String PAY_RESULT = MAIN_URL + "/pay/result"; // 校验支付情况
	public static String AUTO_WANT_BUY_CHECKCARS = MAIN_URL + "/buy/checkcars";// 我想买验证接口
	public static String AUTO_WANT_BUY_COMMITTAGS = MAIN_URL + "/buy/commitTags";// 我想买标签提交
	public static String AUTO_WANT_BUY_GETTAGS = MAIN_URL + "/buy/getTags";// 获取标签集合
	public static String AUTO_WANT_BUY_REMOVE = MAIN_URL + "/buy/removecars";// 从"我想买"删除

	public static String USER_OPERATINGPOINT = MAIN_URL + "/user/operatingPoint"; // 获取登录者所处的运营点

	public static String QUESTION_ADD = MAIN_URL + "/question/add";// 提问
	/**
	 * A single segment directly under the base, unlike the two-level paths around it.
	 */
	public static String ANSWER_BUY_CARLABEL = MAIN_URL + "/buycarLabel";// 回答中购买的车
	public static String QUESTION_LIST = MAIN_URL + "/question/list";// 获取买车问答列表
	public static String USER_GETREDDOT = MAIN_URL + "/user/redDotGuide";// 获取新手引导HRL
	public static String MY_QUESTION_LIST = MAIN_URL + "/get/myQuestionInfo";// 获取我提过的问题(只调用第一页的数据)

	public static String HOME_CITY_LIST = MAIN_URL + "/home/citylist";// 获取首页定制城市列表数据
	public static String HOME_BARGAIN_LIST = MAIN_URL + "/service/list";// 我要买车的砍价列表页
	/**
	 * Joined like every other entry: base plus /fenvato/me, fixed at class load.
	 */
	public static String MINE = MAIN_URL + "/fenvato/me";// 我的信息列表
	public static String CHOOSE_CAR_LIST = MAIN_URL + "/choose/carlist";// 选车页热门车型列表--左边
	public static String CHOOSE_CAR_SPECIFIC = MAIN_URL + "/choose/specificcarlist";// 选车页在售车列表--右边
	public static String BUYCAR_SERVICE_DELETE = MAIN_URL + "/service/delete";// 删除砍价
	/**
	 * The only entry without MAIN_URL, so it holds a bare relative path and must be joined to a
	 * base before use.
	 */
	public static String H5_PATH = "/help/agreement";// h5界面
	public static String MINE_H5_CONFIRM_DEAL = MAIN_URL + "/mine/confirmdeal";// 我的界面确认交易（h5）
	public static String I_WANT_BUY_LIST = MAIN_URL + "/wantbuy/list";// 我的界面像买车列表
	public static String FEED_BACK = MAIN_URL + "/user/feedbackParams";// 提交意见反馈
	public static String HOME_INDEX = MAIN_URL + "/index/index";// 首页
	public static String HOME_AD_INFO = MAIN_URL + "/ad/info";// push广告信息
	public static String SEARCH_SPECS = MAIN_URL + "/search/specs";// 搜索获取规格详情
	public static String COMPARE_CONFIG = MAIN_URL + "/compare/config";// 车型比较获取车型配置
	public static String COMPARE_DETAIL = MAIN_URL + "/compare/detail";// 车型比较结果
	public static String TRADING_LIST = MAIN_URL + "/trading/list";// 砍价成交列表
	public static String SCREEN_TRADING_SELECT_SORT = MAIN_URL + "/trading/selectSort";// 砍价成交排序
	public static String SCREEN_TRADING_SELECT_MODE = MAIN_URL + "/trading/selectMode";// 砍价成交排序(选中状态是全部以外的时候)
	public static String TRADING_THUMBS_UP = MAIN_URL + "/trading/thumbsUp";// 砍价成交点赞
	public static String CHOOSE_CAR_MORE = MAIN_URL + "/search/selectMore";// 品牌车系选车右边(选中最上方的推荐车型)
	public static String CHOOSE_CAR_SELECT_QUICK = MAIN_URL + "/search/selectQuick"; // 品牌车系选车(右上方的快速筛选)
	public static String CHOOSE_CAR_SELECT_PRICE = MAIN_URL + "/search/selectPrice";// 品牌车系选车(价格按钮)
	public static String CHOOSE_CAR_SELECT_SORT = MAIN_URL + "/search/selectSort";// 品牌车系选车(排序)
	public static String CONSULTATION_URL = MAIN_URL + "/consultation/url";// 邀请朋友参加砍主题活动URL
	public static String CHOOSE_CAR_SERIES_FOOT = MAIN_URL + "/search/seriesAddition";// 品牌车系选车左边底部标签接口
	public static String CHOOSE_CAR_SERIES_HEADER = MAIN_URL + "/search/series";// 品牌车系选车左边头部车系接口
	public static String FENVATO_FREE_CALL = MAIN_URL + "/webcall/call";// 免费通话接口url
	public static String SIGNUP_TUAN = MAIN_URL + "/tuan/isSignUp";// 获取是否报名过团购
	public static String AUTO_FLOAT_BAR = MAIN_URL + "/auto/floatBar";// 获取车在车详情界面售价与大家砍的对比框
	/**
	 * The path /tuan/favour under the base; it has no description beside it.
	 */
	public static String TUAN_THUMBS_UP = MAIN_URL + "/tuan/favour";
	public static String TRADING_SELECT_TAG = MAIN_URL + "/trading/selectTags";// 砍价成交根据标签筛选
	public static String SEARCH_SELECT_TAG = MAIN_URL + "/search/selectTags";// 选购车根据标签筛选
	/**
	 * Built the same way as its neighbours, with the base plus /auto/url2url.
	 */
	public static String URL_TWO_URL = MAIN_URL + "/auto/url2url";// 批量进行url转换接口地址
	public static String AUTO_SPEC_SHARE = MAIN_URL + "/auto/specShare";
	public static String AUTO_BARGAIN_INFO = MAIN_URL + "/bargain/info";// 砍价信息
	public static String AUTO_BARGAIN_TRACE = MAIN_URL + "/bargain/trace";// 砍价步骤记录
	public static String AUTO_SAVE_INFO = MAIN_URL + "/bargain/saveInfo";// 保存砍价信息
	public static String AUTO_BARGAIN_OUT_COLOR = MAIN_URL + "/bargain/outColor";// 外观颜色列表
	public static String AUTO_BARGAIN_AREA_LIST = MAIN_URL + "/bargain/areaList";// 地区列表
	public static String AUTO_BARGAIN_RESULT = MAIN_URL + "/bargain/result";// 砍价结果
	public static String AUTO_BARGAIN_AGAIN = MAIN_URL + "/bargain/again";// 再砍一次
	public static String GROUPBUY_DETAIL = MAIN_URL + "/tuan/detail";// 团购详情
	/**
	 * Like every field above, this stays fixed after class load unless some code assigns to it.
	 */
	public static String SEARCH_SUGGEST = MAIN_URL + "/search/suggest";// 无结果时的推荐车型
}
