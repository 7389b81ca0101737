/*
 * Singleton that obtains the device OAID, VAID and AAID through MdidSdkHelper and reports them to
 * an IMSAListener. initInApplication loads the library through JLibrary.InitEntry and belongs in
 * Application.onCreate, before getDeviceIds starts a query. The ids arrive in a callback, which
 * may run on a worker thread. The OAID from a successful callback is kept in currOAID for
 * getCurrOAID.
 */
package com.xxx.sdk.core.utils;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.xxx.sdk.core.log.Log;

/**
 * 移动安全联盟 SDK 帮助类，起码OAID 操作类
 */
public class MSAHelper {

    public interface IMSAListener{
        void onSuccess(String oaid,String vaid,String aaid);
        void onFailed(String errorMsg);
    }

    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;           //不支持的厂商
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;           //不支持的设备
    private static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;            //加载配置文件出错
    private static final int INIT_ERROR_RESULT_DELAY = 1008614;            //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
    private static final int INIT_HELPER_CALL_ERROR = 1008615;              //反射调用出错

    /**
     * Null until a callback delivers a non-null IdSupplier, and later callbacks overwrite it.
     */
    private String currOAID;
    private static MSAHelper instance;
    private MSAHelper(){

    }

    public static MSAHelper getInstance(){
        if(instance == null){
            instance = new MSAHelper();
        }
        return instance;
    }

    /**
     * 在application的oncreate 方法中初始化
     * @param base 上下文
     */
    public void initInApplication(Context base){
        // Failures are logged and swallowed, so callers get no signal that loading failed.
        try {
            JLibrary.InitEntry(base);
        }catch (Exception e){
            Log.e("XSDK","initMSA failed with exception:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取当前OAID
     * @return OAID
     */
    public String getCurrOAID() {
        return currOAID;
    }

    /**
     * 尝试获取设备信息
     * @param context context
     * @param listener 获取结果回调
     * @return result
     */
    public boolean getDeviceIds(Context context,final IMSAListener listener){
        // True means no listed failure code or exception occurred, not that ids were obtained; the
        // ids arrive later through the listener.
        boolean result = true;
        try {
            int ret = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // isSupport is only logged; with a non-null supplier the ids are passed on
                    // whatever it says.
                    if(idSupplier == null){
                        listener.onFailed("not support.");
                    }else{
                        currOAID = idSupplier.getOAID();
                        String vaid = idSupplier.getVAID();
                        String aaid = idSupplier.getAAID();
                        // All three ids are read before shutDown releases the supplier.
                        idSupplier.shutDown();
                        StringBuilder builder = new StringBuilder();
                        builder.append("support: ").append(isSupport?"true":"false").append("\n");
                        builder.append("OAID: ").append(currOAID).append("\n");
                        builder.append("VAID: ").append(vaid).append("\n");
                        builder.append("AAID: ").append(aaid).append("\n");
                        Log.d("XSDK", "msa device ids result:"+ builder.toString());
                        listener.onSuccess(currOAID,vaid,aaid);
                    }
                }
            });
            Log.d("XSDK", "getMSA Device id result code:"+ret);
            // INIT_ERROR_RESULT_DELAY and any other code fall through, leaving result true and the
            // outcome to the callback.
            switch (ret){
                case INIT_ERROR_MANUFACTURER_NOSUPPORT:
                case INIT_ERROR_DEVICE_NOSUPPORT:
                case INIT_ERROR_LOAD_CONFIGFILE:
                case INIT_HELPER_CALL_ERROR:
                    result = false;
                    listener.onFailed("msa device id get failed");
                    break;
            }
        }catch (Exception e){
            // An exception from InitSdk is also reported through onFailed, so listener must not be
            // null.
            listener.onFailed("msa device id get failed");
            Log.e("XSDK","doGetDeviceIds failed with exception:"+e.getMessage());
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
