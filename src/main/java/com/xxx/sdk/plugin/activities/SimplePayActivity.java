/*
 * Runs a payment screen for one order: it shows the price, lets the user pick one of the enabled
 * payment types, and either starts a third-party payment through PayManager or switches to an
 * in-app coin view that checks the balance. All screen changes go through mHandler messages, and
 * the same handler is passed to PayManager's pay methods. The order is read in onCreate before any
 * view is built, because the init methods read its price and coin balance. payCode and payed
 * record the outcome. Message 112 sends them as a PAY_RESULT_NOTIFY broadcast and finishes the
 * activity.
 */
package com.xxx.sdk.plugin.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xxx.sdk.core.http.HttpClient;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.plugin.constants.PayPlatformType;
import com.xxx.sdk.plugin.data.OrderQueryResult;
import com.xxx.sdk.plugin.data.OrderResult;
import com.xxx.sdk.plugin.data.PayOrder;
import com.xxx.sdk.plugin.listener.XAnimationListener;
import com.xxx.sdk.plugin.pay.upmp.UnionPayPlugin;
import com.xxx.sdk.plugin.service.PayManager;
import com.xxx.sdk.plugin.utils.GlobalRequestFactory;
import com.xxx.sdk.plugin.widgets.PayListDialog;
import com.xxx.sdk.plugin.widgets.SimpleProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SimplePayActivity
  extends Activity
{
  /**
   * One listener shared by all four slide animations.
   */
  private XAnimationListener animationListener;
  private Button btnPay;
  private TextView coinEnoughNum;
  private LinearLayout coinEnoughView;
  private TextView coinNotEnoughNum;
  private LinearLayout coinNotEnoughView;
  private LinearLayout coinView;
  private LinearLayout currPayTypeView;
  /**
   * Stays null until doGeneratePayTypeData preselects the first enabled type; doPay shows a tip
   * instead of paying while it is null.
   */
  private PayListDialog.PayTypeData currSelected;
  private LinearLayout helpView;
  private Animation leftin;
  private Animation leftout;
  /**
   * Set once in onCreate from PayManager.parseExtraData; initGrid and initCoinView dereference it,
   * so a null order throws inside doInit and is reported as a failure there.
   */
  private PayOrder order;
  /**
   * Sent as the "code" extra of the result broadcast; it is set to 2 by the back controls, 0 or 1
   * from an order query, or the value carried by message 111.
   */
  private int payCode = 3;
  private List<PayListDialog.PayTypeData> payTypeList;
  private LinearLayout payView;
  private LinearLayout payingView;
  private SimpleProgressDialog progressDialog;
  /**
   * Set by message 111 so that a later back press broadcasts the real payCode instead of
   * overwriting it with 2.
   */
  private boolean payed = false;
  private LinearLayout resultFailView;
  private LinearLayout resultSucView;
  private LinearLayout resultView;
  private Animation rightin;
  private Animation rightout;
  private TextView txtCurrPayType;
  /**
   * Guards doChoose against a second dialog; it is cleared on select, on dismiss and by the main
   * back button.
   */
  private boolean isOpenedSelectPayTypeDialog = false;
  
  /**
   * Created without a Looper, so it is bound to the thread that builds the activity and every case
   * runs on the UI thread; codes 103, 110, 113, 114, 115 and 116 have no sender in this class and
   * arrive only through holders of mHandler such as PayManager.
   */
  @SuppressLint({"HandlerLeak"})
  private Handler mHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default: 
        return;
      // Sent last in initUI, once payView and leftin exist, to slide the main view in.
      case 104: 
        SimplePayActivity.this.payView.setVisibility(View.VISIBLE);
        SimplePayActivity.this.payView.startAnimation(SimplePayActivity.this.leftin);
        return;
      // Sent by doPay for the coin type with the order as payload; the balance is refreshed after
      // the slide starts.
      case 105: 
        SimplePayActivity.this.goToView(SimplePayActivity.this.payView, SimplePayActivity.this.coinView);
        SimplePayActivity.this.updateCoinView((PayOrder)msg.obj);
        return;
      // Hands the order result and this activity to PayManager.callPayPlugin.
      case 110: 
        OrderResult result = (OrderResult)msg.obj;
        PayManager.getInstance().callPayPlugin(SimplePayActivity.this, result);
        return;
      case 116: 
        SimplePayActivity.this.hideProgress();
        return;
      case 102: 
        SimplePayActivity.this.backToView(SimplePayActivity.this.helpView, SimplePayActivity.this.payView);
        return;
      case 103: 
        SimplePayActivity.this.goToView(SimplePayActivity.this.payView, SimplePayActivity.this.helpView);
        return;
      case 106: 
        SimplePayActivity.this.backToView(SimplePayActivity.this.coinView, SimplePayActivity.this.payView);
        return;
      case 117: 
        SimplePayActivity.this.backToView(SimplePayActivity.this.resultView, SimplePayActivity.this.payView);
        return;
      // Messages 108 and 109 switch to the result view without animation and show only the success
      // or only the failure panel.
      case 108: 
        SimplePayActivity.this.resultFailView.setVisibility(View.GONE);
        SimplePayActivity.this.resultSucView.setVisibility(View.VISIBLE);
        SimplePayActivity.this.payView.setVisibility(View.GONE);
        SimplePayActivity.this.coinView.setVisibility(View.GONE);
        SimplePayActivity.this.resultView.setVisibility(View.VISIBLE);
        return;
      case 109: 
        SimplePayActivity.this.resultSucView.setVisibility(View.GONE);
        SimplePayActivity.this.resultFailView.setVisibility(View.VISIBLE);
        SimplePayActivity.this.payView.setVisibility(View.GONE);
        SimplePayActivity.this.coinView.setVisibility(View.GONE);
        SimplePayActivity.this.resultView.setVisibility(View.VISIBLE);
        return;
      // The payload must be an Integer; payed is set before branching so a back press keeps this
      // code.
      case 111: 
        SimplePayActivity.this.hideProgress();
        SimplePayActivity.this.payCode = ((Integer)msg.obj).intValue();
        SimplePayActivity.this.payed = true;
        if (SimplePayActivity.this.payCode == 0)
        {
          // Deducts the cost locally with the same formula as updateCoinView, e.g. ratio 10 and
          // price 655 give ceil(65.5) = 66 coins, and the new balance is what 112 later broadcasts
          // as "leftCoin".
          if (SimplePayActivity.this.currSelected.typeID == PayPlatformType.XCOIN)
          {
            int coinRatio = PayManager.getInstance().getSdkConfig().getXcoinRatio();
            int coinNum = (int)Math.ceil(coinRatio * SimplePayActivity.this.order.getPrice() / 100.0F);
            SimplePayActivity.this.order.setLeftCoin(SimplePayActivity.this.order.getLeftCoin() - coinNum);
          }
          SimplePayActivity.this.mHandler.sendEmptyMessage(108);
        }
        else
        {
          SimplePayActivity.this.mHandler.sendEmptyMessage(109);
        }
        return;
      // Terminal step reached from the back buttons, onBackPressed, the result button and order
      // queries: broadcast the result, then finish.
      case 112: 
        Intent intent = new Intent();
        intent.putExtra("code", SimplePayActivity.this.payCode);
        intent.putExtra("leftCoin", SimplePayActivity.this.order.getLeftCoin());
        intent.setAction("android.intent.action.PAY_RESULT_NOTIFY");
        // With a main package name configured, the broadcast targets that package's
        // PayResultReceiver explicitly; otherwise it goes out by action alone.
        if (!TextUtils.isEmpty(PayManager.getInstance().getSdkConfig().getMainPackageName()))
        {
          Log.d("XSDK", "send pay result broadcast with package name:" + PayManager.getInstance().getSdkConfig().getMainPackageName());
          intent.setComponent(new ComponentName(PayManager.getInstance().getSdkConfig().getMainPackageName(), "com.xxx.sdk.receiver.PayResultReceiver"));
          intent.setPackage(PayManager.getInstance().getSdkConfig().getMainPackageName());
        }
        // The broadcast also reaches an app in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        Log.d("XSDK", "do send pay result broadcast");
        SimplePayActivity.this.sendBroadcast(intent);
        SimplePayActivity.this.finish();
        return;
      // Leaves payingView as the only main panel, where the user can ask for an order query or
      // return to payView.
      case 113: 
        SimplePayActivity.this.hideProgress();
        SimplePayActivity.this.payView.setVisibility(View.GONE);
        SimplePayActivity.this.payingView.setVisibility(View.GONE);
        SimplePayActivity.this.payingView.setVisibility(View.VISIBLE);
        return;
      // Query state 1 maps to payCode 0 and any other state to 1, then 112 reports it and closes
      // the screen.
      case 114: 
        SimplePayActivity.this.hideProgress();
        OrderQueryResult queryResult = (OrderQueryResult)msg.obj;
        if (queryResult.getState() == 1) {
          SimplePayActivity.this.payCode = 0;
        } else {
          SimplePayActivity.this.payCode = 1;
        }
        SimplePayActivity.this.mHandler.sendEmptyMessage(112);
        return;
      // Hides the paying panel and reports code 3 through PayManager.payFailCallback; this case
      // does not finish the activity.
      case 115: 
        SimplePayActivity.this.hideProgress();
        SimplePayActivity.this.payingView.setVisibility(View.GONE);
        PayManager.getInstance().payFailCallback(3);
      }
    }
  };
  
  /**
   * The order must be parsed before doInit, because initGrid and initCoinView read its price and
   * balance while building views.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.order = PayManager.getInstance().parseExtraData(this);
    doInit();
  }
  
  /**
   * Forwards permission results to GlobalRequestFactory with this activity.
   */
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    GlobalRequestFactory.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }
  
  /**
   * Any exception during setup, such as a missing order, is printed and reported as a failed
   * payment, which closes the activity.
   */
  private void doInit()
  {
    try
    {
      Log.init(this);
      HttpClient.getInstance().init();
      
      initUI();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      PayManager.getInstance().payFailCallback(1);
    }
  }
  
  /**
   * Tears down the Log and HttpClient set up in doInit, and dismisses any progress dialog so its
   * window does not outlive the activity.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    Log.destroy();
    HttpClient.getInstance().destroy();
    hideProgress();
  }
  
  /**
   * Order matters: initGrid needs the order, initCoinView assigns the btnPay field that
   * updateCoinView later rebinds, and message 104 is sent only after every view and animation
   * field is set.
   */
  private void initUI()
  {
    // The screen follows the device's physical orientation.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    setContentView(ResourceUtils.getResourceID(this, "R.layout.x_p_simple_pay"));
    
    // This local button is the main pay button; the field of the same name is the coin view's
    // button.
    Button btnPay = (Button)ResourceUtils.getView(this, "R.id.x_p_paybtn2");
    btnPay.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SimplePayActivity.this.doPay();
      }
    });
    initAnimations();
    initGrid();
    initCoinView();
    initHelp();
    initResult();
    initPayingUI();
    
    this.mHandler.sendEmptyMessage(104);
  }
  
  /**
   * The confirm button shows progress and asks PayManager to query the current order, with the
   * outcome expected as message 114 or 116; the retry control slides back to payView.
   */
  private void initPayingUI()
  {
    this.payingView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_pay_paying"));
    
    Button btnSuc = (Button)ResourceUtils.getView(this, "R.id.x_p_pay_paying_suc");
    btnSuc.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SimplePayActivity.this.showProgress();
        PayManager.getInstance().queryCurrOrderState();
      }
    });
    TextView btnFail = (TextView)ResourceUtils.getView(this, "R.id.x_p_pay_paying_retry");
    btnFail.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SimplePayActivity.this.goToView(SimplePayActivity.this.payingView, SimplePayActivity.this.payView);
      }
    });
  }
  
  /**
   * Builds the main view and fills the pay type list; the price is divided by 100 and formatted
   * with two decimals, so 650 is shown as "¥6.50".
   */
  private void initGrid()
  {
    this.payView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_pay_main2"));
    
    TextView moneyNum = (TextView)ResourceUtils.getView(this, "R.id.x_p_pay_price");
    DecimalFormat df = new DecimalFormat("#.00");
    moneyNum.setText("\u00a5" + df.format(this.order.getPrice() / 100.0F));
    
    this.txtCurrPayType = ((TextView)ResourceUtils.getView(this, "R.id.x_p_curr_pay_type_name"));
    if (this.txtCurrPayType != null)
    {
      // setFlags replaces every paint flag, which is why
      // anti-aliasing is turned back on in the next step.
      this.txtCurrPayType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      
      this.txtCurrPayType.getPaint().setAntiAlias(true);
    }
    this.currPayTypeView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_pay_type2"));
    
    this.currPayTypeView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SimplePayActivity.this.doChoose();
      }
    });
    // Backing out of the main view records payCode 2 and ends through message 112.
    LinearLayout btnBack = (LinearLayout)ResourceUtils.getView(this, "R.id.x_p_pay_back2");
    btnBack.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        SimplePayActivity.this.payCode = 2;
        SimplePayActivity.this.mHandler.sendEmptyMessage(112);
        SimplePayActivity.this.isOpenedSelectPayTypeDialog = false;
      }
    });
    // Must follow the lookup of txtCurrPayType, because it writes the selected or "none" name into
    // it.
    doGeneratePayTypeData();
  }
  
  /**
   * Looks up the coin panels and fills the configured coin name into each tip template via
   * String.format; the balance text is refreshed later by updateCoinView.
   */
  private void initCoinView()
  {
    this.coinView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_pay_coin_view"));
    
    this.coinEnoughView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_coin_pay_enough"));
    this.coinEnoughNum = ((TextView)ResourceUtils.getView(this, "R.id.x_p_req_coin1"));
    this.coinNotEnoughView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_coin_pay_notenough"));
    this.coinNotEnoughNum = ((TextView)ResourceUtils.getView(this, "R.id.x_p_req_coin2"));
    
    TextView leftCoin = (TextView)ResourceUtils.getView(this, "R.id.x_p_payorder_leftcoin");
    leftCoin.setText("" + this.order.getLeftCoin());
    
    LinearLayout btnBack = (LinearLayout)ResourceUtils.getView(this, "R.id.x_p_coin_pay_back");
    btnBack.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SimplePayActivity.this.mHandler.sendEmptyMessage(106);
      }
    });
    TextView titleView = (TextView)ResourceUtils.getView(this, "R.id.x_p_paymaintitle");
    titleView.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin_tip"), PayManager.getInstance().getSdkConfig().getXcoinName()));
    
    TextView xView1 = (TextView)ResourceUtils.getView(this, "R.id.x_p_x_coin1");
    xView1.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip3"), PayManager.getInstance().getSdkConfig().getXcoinName()));
    
    TextView xView2 = (TextView)ResourceUtils.getView(this, "R.id.x_p_x_coin2");
    xView2.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip4"), PayManager.getInstance().getSdkConfig().getXcoinName()));
    
    TextView xView3 = (TextView)ResourceUtils.getView(this, "R.id.x_p_x_coin3");
    xView3.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin"), PayManager.getInstance().getSdkConfig().getXcoinName()));
    
    TextView xView4 = (TextView)ResourceUtils.getView(this, "R.id.x_p_x_coin4");
    xView4.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip5"), PayManager.getInstance().getSdkConfig().getXcoinName()));
    
    this.btnPay = ((Button)ResourceUtils.getView(this, "R.id.x_p_coin_pay_btn"));
  }
  
  /**
   * needCoin is ceil(price * ratio / 100), e.g. price 650 and ratio 10 give 65. A balance below
   * that shows the not-enough panel and makes the button go back to payView; otherwise the button
   * pays with coins. Each call replaces the button's listener, so only the current case acts.
   */
  private void updateCoinView(PayOrder payData)
  {
    int leftCoin = payData.getLeftCoin();
    ((TextView)ResourceUtils.getView(this, "R.id.x_p_payorder_leftcoin")).setText("" + leftCoin);
    
    int payRatio = PayManager.getInstance().getSdkConfig().getXcoinRatio();
    Log.d("XSDK", "the coin ratio is :" + payRatio);
    int needCoin = (int)Math.ceil(this.order.getPrice() * payRatio / 100.0F);
    if (leftCoin < needCoin)
    {
      this.coinEnoughView.setVisibility(View.GONE);
      this.coinNotEnoughView.setVisibility(View.VISIBLE);
      
      this.coinNotEnoughNum.setText("" + needCoin);
      this.btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_other"));
      this.btnPay.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          SimplePayActivity.this.mHandler.sendEmptyMessage(106);
        }
      });
    }
    else
    {
      this.coinEnoughView.setVisibility(View.VISIBLE);
      this.coinNotEnoughView.setVisibility(View.GONE);
      this.coinEnoughNum.setText("" + needCoin);
      this.btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_btn"));
      this.btnPay.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // With no order, a failure code 1 goes through message 111, which shows the failure
          // result.
          if (SimplePayActivity.this.order == null)
          {
            Log.e("XSDK", "pay data is null");
            Message msg = new Message();
            msg.what = 111;
            msg.obj = Integer.valueOf(1);
            SimplePayActivity.this.mHandler.sendMessage(msg);
          }
          else
          {
            // Coin payment gets mHandler so its outcome can come back as message 111.
            PayManager.getInstance().payWithCoin(SimplePayActivity.this, SimplePayActivity.this.order, SimplePayActivity.this.mHandler);
          }
        }
      });
    }
  }
  
  /**
   * Shows the contact text from config; both back controls send 102 to slide back to payView.
   */
  private void initHelp()
  {
    this.helpView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_help_view"));
    TextView contact = (TextView)ResourceUtils.getView(this, "R.id.x_p_help_contact");
    contact.setText(ResourceUtils.getString(this, "R.string.x_p_help_left") + PayManager.getInstance().getSdkConfig().getContractQQ());
    

    LinearLayout btnBack = (LinearLayout)ResourceUtils.getView(this, "R.id.x_p_help_back");
    btnBack.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        SimplePayActivity.this.mHandler.sendEmptyMessage(102);
      }
    });
    Button btnBack2 = (Button)ResourceUtils.getView(this, "R.id.x_p_help_back_btn");
    btnBack2.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        SimplePayActivity.this.mHandler.sendEmptyMessage(102);
      }
    });
  }
  
  /**
   * The result back control sends 117 to return to payView for another attempt, while the result
   * button sends 112 to broadcast and finish.
   */
  private void initResult()
  {
    this.resultView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_pay_result"));
    this.resultSucView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_result_suc"));
    this.resultFailView = ((LinearLayout)ResourceUtils.getView(this, "R.id.x_p_result_fail"));
    
    LinearLayout btnBack = (LinearLayout)ResourceUtils.getView(this, "R.id.x_p_pay_result_back");
    btnBack.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        SimplePayActivity.this.mHandler.sendEmptyMessage(117);
      }
    });
    Button btn = (Button)ResourceUtils.getView(this, "R.id.x_p_pay_result_btn");
    btn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SimplePayActivity.this.mHandler.sendEmptyMessage(112);
      }
    });
  }
  
  /**
   * goToView uses the left-moving pair and backToView the right-moving pair, so forward and
   * backward moves slide in opposite directions.
   */
  public void initAnimations()
  {
    this.animationListener = new XAnimationListener();
    this.leftin = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_left"));
    

    this.leftout = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_left"));
    

    this.rightin = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_right"));
    

    this.rightout = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_right"));
    

    this.leftin.setAnimationListener(this.animationListener);
    this.leftout.setAnimationListener(this.animationListener);
    this.rightin.setAnimationListener(this.animationListener);
    this.rightout.setAnimationListener(this.animationListener);
  }
  
  /**
   * Called from the dialog callback and when the list is built; it assumes txtCurrPayType was
   * found.
   */
  public void updateCurrSelectedPayType(PayListDialog.PayTypeData payType)
  {
    this.currSelected = payType;
    this.txtCurrPayType.setText(this.currSelected.name);
  }
  
  /**
   * The flag is set before the dialog is shown, so repeated taps while it is open do nothing.
   */
  private void doChoose()
  {
    if (!this.isOpenedSelectPayTypeDialog)
    {
      PayListDialog dialog = new PayListDialog();
      this.isOpenedSelectPayTypeDialog = true;
      dialog.setData(this.payTypeList);
      dialog.setOnSelectListener(new PayListDialog.IPayTypeSelectListener()
      {
        public void onSelect(PayListDialog.PayTypeData payType)
        {
          SimplePayActivity.this.updateCurrSelectedPayType(payType);
          SimplePayActivity.this.isOpenedSelectPayTypeDialog = false;
        }
        
        public void onDismiss()
        {
          SimplePayActivity.this.isOpenedSelectPayTypeDialog = false;
        }
      });
      dialog.show(getFragmentManager(), "PayListDialog");
    }
  }
  
  /**
   * The coin type only switches to the coin view; the other three show progress and call
   * PayManager with 1 and mHandler, and the handler cases 111, 113, 114, 115 and 116 hide that
   * progress.
   */
  private void doPay()
  {
    if (this.currSelected == null)
    {
      ResourceUtils.showTip(this, "R.string.x_p_pay_select_tip");
    }
    else
    {
      PayOrder data = this.order;
      if (data == null)
      {
        Log.e("XSDK", "pay data is null");
      }
      else
      {
        switch (this.currSelected.typeID)
        {
        case XCOIN: 
          Message msg = new Message();
          msg.what = 105;
          msg.obj = data;
          this.mHandler.sendMessage(msg);
          break;
        case WEIXIN: 
          showProgress();
          PayManager.getInstance().payWithWeixin(this, data, 1, this.mHandler);
          break;
        case ALIPAY: 
          showProgress();
          PayManager.getInstance().payWithAlipay(this, data, 1, this.mHandler);
          break;
        case UNION: 
          showProgress();
          PayManager.getInstance().payWithUpmp(this, data, 1, this.mHandler);
        }
      }
    }
  }
  
  /**
   * Sizes a single-row grid: each column is 67 dp plus 4 dp, e.g. 4 types at density 2.0 give a
   * 568 px wide grid with 134 px columns.
   */
  private void doScreenAdaptation(GridView grid)
  {
    int size = this.payTypeList.size();
    int length = 67;
    
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    float density = dm.density;
    int gridviewWidth = (int)(size * (length + 4) * density);
    int itemWidth = (int)(length * density);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    grid.setLayoutParams(params);
    grid.setColumnWidth(itemWidth);
    grid.setHorizontalSpacing(3);
    // Columns keep itemWidth instead of filling the grid.
    grid.setStretchMode(GridView.NO_STRETCH);
    grid.setNumColumns(size);
  }
  
  /**
   * Forward move: from is hidden and animated out to the left while to appears sliding in.
   */
  private void goToView(View from, View to)
  {
    from.setVisibility(View.GONE);
    from.startAnimation(this.leftout);
    to.setVisibility(View.VISIBLE);
    to.startAnimation(this.leftin);
  }
  
  /**
   * Same as goToView but with the right-moving animations for backward moves.
   */
  private void backToView(View from, View to)
  {
    from.setVisibility(View.GONE);
    from.startAnimation(this.rightout);
    to.setVisibility(View.VISIBLE);
    to.startAnimation(this.rightin);
  }
  
  /**
   * Rebuilds the list from getPayTypes, skips types switched off in config, and preselects the
   * first kept entry. Each row is in its own try, so an exception drops only that row. An empty
   * list shows the "none" text and leaves currSelected as it was.
   */
  private void doGeneratePayTypeData()
  {
    if (this.payTypeList == null) {
      this.payTypeList = new ArrayList();
    }
    this.payTypeList.clear();
    
    Object[][] payTypes = getPayTypes();
    for (int i = 0; i < payTypes.length; i++) {
      try
      {
        PayPlatformType type = (PayPlatformType)payTypes[i][0];
        boolean ignored = false;
        switch (type)
        {
        case WEIXIN: 
          if (!PayManager.getInstance().getSdkConfig().isWeixinPayOpenState())
          {
            Log.d("XSDK", "weixin pay now is closed.");
            ignored = true;
          }
          break;
        case ALIPAY: 
          if (!PayManager.getInstance().getSdkConfig().isAlipayPayOpenState())
          {
            Log.d("XSDK", "alipay now is closed.");
            ignored = true;
          }
          break;
        case UNION: 
          if (!PayManager.getInstance().getSdkConfig().isUnionPayOpenState())
          {
            Log.d("XSDK", "union pay now is closed");
            ignored = true;
          }
          break;
        case XCOIN: 
          if (!PayManager.getInstance().getSdkConfig().isXcoinOpenState())
          {
            Log.d("XSDK", "xcoin pay now is closed");
            ignored = true;
          }
          break;
        }
        if (!ignored) {
          if (payTypes[i].length < 2)
          {
            Log.w("XSDK", "pay type not valid in payTypes array.");
          }
          else
          {
            // Row layout: index 0 is the type, index 1 a drawable name resolved to an id, index 2
            // the label.
            PayListDialog.PayTypeData item = new PayListDialog.PayTypeData((PayPlatformType)payTypes[i][0], ResourceUtils.getResourceID(this, payTypes[i][1].toString()), payTypes[i][2].toString());
            
            this.payTypeList.add(item);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (this.payTypeList.size() > 0) {
      updateCurrSelectedPayType(this.payTypeList.get(0));
    } else {
      this.txtCurrPayType.setText(ResourceUtils.getString(this, "R.string.x_p_pay_t_none"));
    }
  }
  
  /**
   * Every activity result, whatever its requestCode, is passed to the UnionPay plugin's
   * handlePayResult.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d("XSDK", "onActivityResult:................");
    UnionPayPlugin unionPay = (UnionPayPlugin)PayManager.getInstance().getPayPlugin(PayPlatformType.UNION);
    unionPay.handlePayResult(data);
  }
  
  /**
   * After a result from message 111 the stored payCode is broadcast; otherwise the back press is
   * reported as code 2. Both paths finish through 112.
   */
  public void onBackPressed()
  {
    if (this.payed)
    {
      this.payed = false;
      this.mHandler.sendEmptyMessage(112);
    }
    else
    {
      this.payCode = 2;
      this.mHandler.sendEmptyMessage(112);
    }
  }
  
  /**
   * Row order fixes the list order, so the first row that config keeps open is the one
   * preselected.
   */
  private Object[][] getPayTypes()
  {
    return new Object[][] { { PayPlatformType.WEIXIN, "R.drawable.x_p_c_weixin", ResourceUtils.getString(this, "R.string.x_p_pay_t_weixin") }, { PayPlatformType.ALIPAY, "R.drawable.x_p_c_zfb", ResourceUtils.getString(this, "R.string.x_p_pay_t_alipay") }, { PayPlatformType.UNION, "R.drawable.x_p_c_payco", ResourceUtils.getString(this, "R.string.x_p_pay_t_union") }, { PayPlatformType.XCOIN, "R.drawable.x_p_c_xmpay", PayManager.getInstance().getSdkConfig().getXcoinName() } };
  }
  
  /**
   * Any existing dialog is dismissed first so only one is shown; failures are printed and ignored.
   */
  private void showProgress()
  {
    try
    {
      if (this.progressDialog != null)
      {
        this.progressDialog.dismiss();
        this.progressDialog = null;
      }
      this.progressDialog = new SimpleProgressDialog(this, ResourceUtils.getResourceID(this, "R.style.x_p_dialog_with_mask"));
      
      this.progressDialog.show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Does nothing when no dialog is open, so handler cases and onDestroy can call it repeatedly.
   */
  private void hideProgress()
  {
    if (this.progressDialog != null) {
      try
      {
        this.progressDialog.dismiss();
        this.progressDialog = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
