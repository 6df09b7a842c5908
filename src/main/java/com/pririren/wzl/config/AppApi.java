/*
 * Holds the server endpoint URLs the app posts to, each built at class load by appending a fixed
 * suffix to BASE. Two addressing styles are mixed: a path form such as /Api/Integral/ex_log and a
 * query form carrying m, c and a parameters such as /?m=Api&c=Member&a=login. Callers use the
 * constants as they are, and ArticleActivity builds one more query-form URL from BASE by hand.
 */
package com.pririren.wzl.config;

public class AppApi {
    /**
     * Read once from the wzl.api.base system property when the class is initialised, falling back
     * to the built-in host. Every constant below is concatenated from it at that moment, so the
     * property must be set before AppApi is first touched, and later changes have no effect. BASE
     * carries no trailing slash because each suffix starts with /; for example, a base of X gives
     * Login = X/?m=Api&c=Member&a=login.
     */
    public static final String BASE = System.getProperty("wzl.api.base", "https://api.news-app.example");
    ///**************************会员中心***********************************/
    //购买VIP会员
    public static final String MemberBindIndex = BASE+ "/Api/MemberBind/index";
    //微信支付申请
    public static final String MemberBindWxpay = BASE+ "/Api/MemberBind/wxpay";
    //支付宝支付
    public static final String MemberBindAlipay = BASE+ "/Api/MemberBind/alipay";
    /*************************会员中心结束*******************************************/

    //邀请码
    public static final String Yaoqingyqm = BASE+ "/Api/Yaoqing/yqm";
    public static final String YaoqingIndex = BASE+ "/Api/Yaoqing/index";



     ///*************************评论**********************/
     //增加评论
    public static final String AddComment = BASE + "/Api/Duoshuo/create";
    //评论列表
    public static final String GetCommentList = BASE + "/Api/Duoshuo/getComment";
    /**
     * ArticleActivity posts an article_id here, and the reply's data carries a comments count as a
     * string.
     */
    public static final String GetCommentCounts = BASE + "/Api/Duoshuo/counts";

     ///***********************禁言中心***************************/
     public static final String getBanMember = BASE + "/Api/Ban/getMemberBan";

    /**
     * 升级
     */
    public static final String ckUpdate=BASE+"/?m=Api&c=ApiV2&a=ckUpdate";

    /**
     * 获取文章列表
     */
    public static final String getArticleList = BASE+"/?m=Api&c=ApiV2&a=articleLists";


    /**
     * 获取文章详情
     */
    public static final String getArticleInfo = BASE+"/?m=Api&c=Api&a=getInfo";


    //文章分类
    public static final String getArticleClass = BASE+"/?m=Api&c=Api&a=getClass";


    /**
     * 获取视频列表
     */
    public static final String getVideoList = BASE+"/?m=Api&c=Video&a=getList";

    //视频喜欢
    public static final String zanVideo = BASE+"/?m=Api&c=Video&a=zan";

    ///////////////////////积分中心/////////////////////////////////////
    //积分首页
    public static final String integralIndex = BASE+"/?m=Api&c=Integral&a=Index";
    //查看积分详细
    public static final String integralGetDetail = BASE+"/?m=Api&c=Integral&a=getDetail";

    //积分兑换
    public static final String ex_index = BASE+"/Api/Integral/ex_index";
    //兑换数据
    public static final String ex_log = BASE+"/Api/Integral/ex_log";
    //兑换支付宝申请
    public static final String put_alipay = BASE+"/Api/Integral/put_alipay";
    //兑换微信申请
    public static final String put_wxpay = BASE+"/Api/Integral/put_wxpay";

    //好友列表
    public static final String integralGetMyFriend = BASE+"/Api/Integral/getMyFriend";
    //视频分类
    public static final String getVideoClass = BASE+"/?m=Api&c=Video&a=getClass";

    //会员首页信息
    public static final String getMemberIndex = BASE+"/?m=Api&c=Public&a=MemberIndex";

    //获取会员信息
    public static final String getMemberInfo = BASE+"/?m=Api&c=Member&a=getInfo";


    //兑吧登录
    public static final String duibaLogin = BASE+"/?m=Api&c=Duiba&a=dlogin";

    /**
     * Login, password, avatar and nickname use the query form, while registration and its SMS code
     * use the path form, so no single rule converts between the two styles.
     */
    public static final String Login  = BASE+"/?m=Api&c=Member&a=login";

    public static final String registPost = BASE+"/Api/MemberPublic/register";

    public static final String sendRegMsm = BASE+"/Api/MemberPublic/send_msm";

    //修改密码
    public static final String password = BASE+"/?m=Api&c=Member&a=password";

    //忘记密码发送短信
    public static final String sendFrogetMsm = BASE+"/Api/Service/sendAppMsm";

    //忘记密码改写密码
    public static final String wjmmFroget = BASE+"/Api/Service/wjmm";
    //上传头像
    public static final String avatar = BASE+"/?m=Api&c=MemberPublic&a=avatar";
    //上传昵称
    public static final String nickname = BASE+"/?m=Api&c=Member&a=nickname";

}
