package com.melsaria.utils;

public class FinalData {
	  public static final String endPoint1 = "http://203.0.113.1:30301/CwtService.asmx";//内网地址
	  public static final String endPoint2 = "http://203.0.113.2:30301/CwtService.asmx";//外网地址
	  /* "cwt.endpoint" (a system property) points both addresses at another server, e.g. one on this machine */
	  public static String endPoint = System.getProperty("cwt.endpoint", "http://203.0.113.1:30301/CwtService.asmx");
    /*平台接口的Name_Space*/
    public static final String nameSpace = "http://tempuri.org/";  
    /*方法名称*/  
    public static final String methodName = "GetData";  
    /*等同于nameSpace + methodName*/
    public static final String soapAction= "http://tempuri.org/GetData";  
    public static synchronized void seturl() {
    	endPoint= System.getProperty("cwt.endpoint", "http://203.0.113.2:30301/CwtService.asmx");
	}

    
    public static boolean bURL = true;  // 内外网标记

	public final static int  TIMEOUT=100;
	public final static int PAYSEARCHVALUE=2;//问题的显示
	 
	public final static int  POINTSEARCHVALUE=0;//扣点的显示

	
	
	public  final static int PHONEPAYVALUE=1;//缴话费操作
	public  final static int CHECKCODE=26;//检查验证码
	public final static int  DRIVERDRINKCOUNT=5;//驾车喝酒计算检点数量
	public final static int  DRIVERDRINKDATA=6;//驾车喝酒显示数据
	public final static int  DRIVERDRINKDETAIL=7;//驾车喝酒检点细节
	public final static int  DRIVERDRINKSEARCH=8;//驾车喝酒查询
	public final static int  BREAKSAVESEARCHCOUNT=9;//违章查询检点数量(问题)
	public final static int  BREAKSAVESEARCH=10;//违章查询(问题)
	public final static int   BREAKSAVESEARCHDETAIL=11;//违章查询检点的细节(问题)
	public final static int   DRIVINGCOMMIT=12;//驾考查询
	public final static int   GETMINPOINTS=13;//问题的细节
	public final static int   BREAKSAVECOMMIT=14;//违章检点的提交
	public final static int   GETBREAKSAVEMINTPOINT=15;//违章检点的默认值
	 public  final  static int ADINFO=24;//广告更新状态

	public final static int  ZHUXIAO=22;//注销功能
	public final static int  PAYPHONE_SCALE=16;//缴话费比例计算
	public final static int  PAYSEARCHVALUECOUNT=3;//缴话费问题的条数
	public final static int  FORGETPASSS=20;
	public final static int USERLOAD=19;//用户登陆显示数据
	public final static int CLOSEAPP=21;//程序退出
			public final static int FORGETPASS_GETCODE=25;//忘记密码
			public final static int FORGETPASS_MODIFYPASS=27;//修改密码
	public final static  int SELLERDETAIL=17;//商家详情
	public final static  int SIGN=18;//签到
	public final static  int JUDGE_SIGN=28;//判断是否签过到
	public final static  int MODIFYPHONE=29;//修改手机号
	public final static  int PLAT=30;//平台登录
	public final static  int NEWS_COUNT=31;//新闻
	public final static  int NEWS_LIST=32;//新闻
	public final static  int PAYMONEY=33;//携带金额
	public final static  int SAVESTATUS=34;//违章的处理状态
	public final static  int PAYLISTRECORDCOUNT=35;//历史保存数量
	public final static  int PAYLISTRECORDLIST=36;//历史保存数据
	public final static  int SIGNLISTRECORDCOUNT=37;//签到记录数量
	public final static  int SIGNLISTRECORDLIST=38;//签到记录  
	public final static  int ADDRESSLIST=39;//带饮地址查询
	public final static  int ADDRESSLISTSELLER=40;//带饮页面上的地址查询
	public final static int CHECKSTATIONLIST=41;//驾考点点击查看详情
	public final static int TimerLIST=42;//驾考查询
	public final static int CARAPPOINT=43;//代驾预约
	public final static  int CARORDERCOUNT=44;//获取代驾订单
	public final static  int CARORDERLIST=45;//获取代驾订单
	public final static  int ISHAVECAR=46;//附件是否有可用车辆
	public final static  int CANCELORDER=47;//取消订单
	public final static  int UPLOADHEAD=48;//上传头像
	public final static  int PAYDES=49;
	public final static  int RECORDCOUNT=50;//积分
	public final static  int COUPONLIST=51;//代驾画饼列表
	public final static  int COUPONTOROB=52;//卡券积分抵用
	public final static  int COUPONQUANTITY=53;//最大积分抵用
	public final static  int WAITDIALOG=54;//等待提示
	public final static  int BRANCHLIST=55;	//分公司
	public final static  int INSAPPORDER=56;	//插入第三方订单
	public final static  int GETCODE=57;
	public final static  int GETCOUPONCODE=58;	//注册红包
	
	
	
}
