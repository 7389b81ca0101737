/*
 * Models a settings document as a root object with a few scalar switches and type strings plus one
 * nested bean for each group of keys, down to per-placement ad entries. Every field name is
 * spelled exactly like its JSON key, mostly snake_case with a few camelCase ones, because Gson's
 * default naming matches keys to field names; only ShareInfoBean renames a field, as its key is a
 * Java keyword. The classes hold values only: setters assign without checks, so a missing key
 * leaves a null reference, a false boolean or a zero int that readers must handle themselves.
 */
package com.lk.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every nested type is declared static, which lets Gson build it through its own no-arg
 * constructor; a non-static inner class would need an enclosing SettingInfo instance that Gson
 * cannot supply.
 */
public class SettingInfo {

    /**
     * Stored as the raw string, so any spacing, prefix or leading zero in the value is kept;
     * nothing here checks its format.
     */
    private String wx_service_num;
    /**
     * The initializer only matters when the object comes from the implicit no-arg constructor, as
     * Gson uses for classes that have one: a document without this key then leaves true, while
     * every other boolean here falls back to false.
     */
    private boolean real_name_switch = true;// true: 进行实名认证 false : 停止实名认证

    /**
     * Plain flag with no initializer, so it reads false when the key is absent or the object is
     * built in code.
     */
    private boolean wsy;
    private boolean mode_debug;
    /**
     * Both type fields take any string; no allowed set is enforced here, so a misspelled value is
     * stored as given and only fails where it is compared.
     */
    private String ready_type;
    private String pay_type;
    /**
     * Each nested bean is null when its key is missing or set to null in the JSON, so chained
     * reads such as getAd_config_android().getTopOn() throw a NullPointerException unless every
     * level is checked first.
     */
    private SdkConfigBean sdk_config;
    private AuthConfigBean auth_config;
    private WxConfigBean wx_config;
    private PointConfigBean point_config;
    private AdConfigAndroidBean ad_config_android;
    /**
     * Unlike its neighbours this field is camelCase, so the document key must be updateGame
     * exactly; a key spelled update_game would leave it null.
     */
    private UpdateGame updateGame;
    private ShareInfoBean share_info;
    /**
     * Has a getter but no setter, so only field-level deserialization such as Gson's fills it;
     * code that builds SettingInfo by hand cannot set it.
     */
    private Mqtt mqtt;

    public String getWx_service_num() {
        return wx_service_num;
    }

    /**
     * Setters here and in the nested beans only assign the field; there is no validation,
     * defensive copy or change notification.
     */
    public void setWx_service_num(String wx_service_num) {
        this.wx_service_num = wx_service_num;
    }

    public boolean isReal_name_switch() {
        return real_name_switch;
    }

    public void setReal_name_switch(boolean real_name_switch) {
        this.real_name_switch = real_name_switch;
    }

    public boolean isWsy() {
        return wsy;
    }

    public void setWsy(boolean wsy) {
        this.wsy = wsy;
    }

    /**
     * Returns null when the document has no updateGame object; nothing substitutes an empty
     * instance.
     */
    public UpdateGame getUpdateGame() {
        return updateGame;
    }

    public void setUpdateGame(UpdateGame updateGame) {
        this.updateGame = updateGame;
    }

    public WxConfigBean getWx_config() {
        return wx_config;
    }

    public void setWx_config(WxConfigBean wx_config) {
        this.wx_config = wx_config;
    }

    public String getReady_type() {
        return ready_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setReady_type(String ready_type) {
        this.ready_type = ready_type;
    }

    /**
     * Read as stored; nothing in this class ties it to the ad beans' own test flags, so each must
     * be set separately.
     */
    public boolean isMode_debug() {
        return mode_debug;
    }

    public void setMode_debug(boolean mode_debug) {
        this.mode_debug = mode_debug;
    }

    public SdkConfigBean getSdk_config() {
        return sdk_config;
    }

    public void setSdk_config(SdkConfigBean sdk_config) {
        this.sdk_config = sdk_config;
    }

    public AuthConfigBean getAuth_config() {
        return auth_config;
    }

    public void setAuth_config(AuthConfigBean auth_config) {
        this.auth_config = auth_config;
    }

    public PointConfigBean getPoint_config() {
        return point_config;
    }

    public void setPoint_config(PointConfigBean point_config) {
        this.point_config = point_config;
    }

    public AdConfigAndroidBean getAd_config_android() {
        return ad_config_android;
    }

    public void setAd_config_android(AdConfigAndroidBean ad_config_android) {
        this.ad_config_android = ad_config_android;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public Mqtt getMqtt() {
        return mqtt;
    }


    /**
     * Pairs a base string with an api string for order creation and for order completion; the
     * class neither joins nor validates them, so building a full address is left to whoever reads
     * it.
     */
    public static class PayConfigBean {
        private String create_order_base;
        private String create_order_api;
        private String finish_order_base;
        private String finish_order_api;

        public String getCreate_order_base() {
            return create_order_base;
        }

        public void setCreate_order_base(String create_order_base) {
            this.create_order_base = create_order_base;
        }

        public String getCreate_order_api() {
            return create_order_api;
        }

        public void setCreate_order_api(String create_order_api) {
            this.create_order_api = create_order_api;
        }

        public String getFinish_order_base() {
            return finish_order_base;
        }

        public void setFinish_order_base(String finish_order_base) {
            this.finish_order_base = finish_order_base;
        }

        public String getFinish_order_api() {
            return finish_order_api;
        }

        public void setFinish_order_api(String finish_order_api) {
            this.finish_order_api = finish_order_api;
        }
    }

    /**
     * Two plain strings read as stored; an empty value is kept rather than rejected, so a blank id
     * passes through unnoticed.
     */
    public static class SdkConfigBean {
        private String app_id_android;
        private String key_android;


        public String getApp_id_android() {
            return app_id_android;
        }

        public void setApp_id_android(String app_id_android) {
            this.app_id_android = app_id_android;
        }

        public String getKey_android() {
            return key_android;
        }

        public void setKey_android(String key_android) {
            this.key_android = key_android;
        }
    }

    /**
     * Holds many separate address strings next to base_ser_url; nothing here joins a relative path
     * onto that base or checks that any value parses as a URI, and the _uri and _url suffixes
     * differ only in name.
     */
    public static class AuthConfigBean {

        private String auth_link;
        private String auth_type;
        private String auth_gg_uri;
        private String auth_fb_uri;
        private String base_ser_url;
        private String auth_third_type;
        private String auth_guest_uri;
        private String auth_third_url;
        private String auth_apple_uri;
        /**
         * check_token_url and check_time are independent strings; nothing here requires one when
         * the other is set.
         */
        private String check_token_url;
        /**
         * Kept as text rather than a number, so a value such as an empty string or a word is
         * accepted here and any numeric meaning is applied by its reader.
         */
        private String check_time;
        /**
         * The run-together lowercase names must match the JSON keys letter for letter, since no
         * SerializedName renames them.
         */
        private String privacypolicy;
        private String licenseagreement;

        /**
         * Null when the key is absent but an empty list when it is sent as []; readers need to
         * handle both before iterating. Gson keeps the array order.
         */
        private List<AccountCenterBannerBean> account_center_banner;

        public String getCheck_token_url() {
            return check_token_url;
        }

        public void setCheck_token_url(String check_token_url) {
            this.check_token_url = check_token_url;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String check_time) {
            this.check_time = check_time;
        }

        public String getAuth_link() {
            return auth_link;
        }

        public void setAuth_link(String auth_link) {
            this.auth_link = auth_link;
        }

        public String getAuth_type() {
            return auth_type;
        }

        public void setAuth_type(String auth_type) {
            this.auth_type = auth_type;
        }

        public String getBase_ser_url() {
            return base_ser_url;
        }

        public void setBase_ser_url(String base_ser_url) {
            this.base_ser_url = base_ser_url;
        }

        public String getAuth_guest_uri() {
            return auth_guest_uri;
        }

        public void setAuth_guest_uri(String auth_guest_uri) {
            this.auth_guest_uri = auth_guest_uri;
        }

        public String getAuth_third_url() {
            return auth_third_url;
        }

        public void setAuth_third_url(String auth_third_url) {
            this.auth_third_url = auth_third_url;
        }

        public String getAuth_fb_uri() {
            return auth_fb_uri;
        }

        public void setAuth_fb_uri(String auth_fb_uri) {
            this.auth_fb_uri = auth_fb_uri;
        }

        public String getAuth_gg_uri() {
            return auth_gg_uri;
        }

        public void setAuth_gg_uri(String auth_gg_uri) {
            this.auth_gg_uri = auth_gg_uri;
        }

        public String getAuth_apple_uri() {
            return auth_apple_uri;
        }

        public void setAuth_apple_uri(String auth_apple_uri) {
            this.auth_apple_uri = auth_apple_uri;
        }

        public String getAuth_third_type() {
            return auth_third_type;
        }

        public void setAuth_third_type(String auth_third_type) {
            this.auth_third_type = auth_third_type;
        }

        public String getPrivacypolicy() {
            return privacypolicy;
        }

        public void setPrivacypolicy(String privacypolicy) {
            this.privacypolicy = privacypolicy;
        }

        public String getLicenseagreement() {
            return licenseagreement;
        }

        public void setLicenseagreement(String licenseagreement) {
            this.licenseagreement = licenseagreement;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this bean.
         */
        public List<AccountCenterBannerBean> getAccount_center_banner() {
            return account_center_banner;
        }

        public void setAccount_center_banner(List<AccountCenterBannerBean> account_center_banner) {
            this.account_center_banner = account_center_banner;
        }

        /**
         * Holds img_url and link_android strings for one banner entry; either may be null when the
         * entry omits it, and nothing requires a link to accompany an image.
         */
        public static class AccountCenterBannerBean {
            private String img_url;
            private String link_android;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getLink_android() {
                return link_android;
            }

            public void setLink_android(String link_android) {
                this.link_android = link_android;
            }
        }
    }

    /**
     * Carries a single Android id string; a document without wx_config leaves the whole bean null
     * rather than an empty id.
     */
    public static class WxConfigBean {

        private String app_id_android;

        public String getApp_id_android() {
            return app_id_android;
        }

        public void setApp_id_android(String app_id_android) {
            this.app_id_android = app_id_android;
        }
    }

    /**
     * Groups two independent sub-objects; either can be null on its own, so a present point_config
     * does not guarantee both are filled.
     */
    public static class PointConfigBean {

        private LkBean lk;
        private AfBean af;

        public LkBean getLk() {
            return lk;
        }

        public void setLk(LkBean lk) {
            this.lk = lk;
        }

        public AfBean getAf() {
            return af;
        }

        public void setAf(AfBean af) {
            this.af = af;
        }

        /**
         * Three strings kept verbatim; log_base_uri is not checked or joined to any path here.
         */
        public static class LkBean {

            private String log_base_uri;
            private String ak;
            private String app_release_channel;

            public String getLog_base_uri() {
                return log_base_uri;
            }

            public void setLog_base_uri(String log_base_uri) {
                this.log_base_uri = log_base_uri;
            }

            public String getAk() {
                return ak;
            }

            public void setAk(String ak) {
                this.ak = ak;
            }

            public String getApp_release_channel() {
                return app_release_channel;
            }

            public void setApp_release_channel(String app_release_channel) {
                this.app_release_channel = app_release_channel;
            }
        }

        /**
         * Holds one Android key string and nothing else; an absent value reads as null.
         */
        public static class AfBean {

            private String appsflyer_key_android;

            public String getAppsflyer_key_android() {
                return appsflyer_key_android;
            }

            public void setAppsflyer_key_android(String appsflyer_key_android) {
                this.appsflyer_key_android = appsflyer_key_android;
            }
        }
    }

    /**
     * Gathers one bean per ad source under its own key; sources missing from the document stay
     * null, so a reader can tell an unconfigured source from one with empty placement lists.
     */
    public static class AdConfigAndroidBean {

        /**
         * The field name already starts with is, so the getter reads isIsautoload while the JSON
         * key stays isautoload; defaults to false.
         */
        private boolean isautoload;
        /**
         * camelCase field, so the document key must be topOn with that exact capitalization.
         */
        private TopOn topOn;
        private AdmobBean admob;
        private GDTBean gdt;
        private TiktokBean tiktok;
        private IronsrcBean ironsrc;
        private List<Integer> pr;

        public TopOn getTopOn() {
            return topOn;
        }

        public void setTopOn(TopOn topOn) {
            this.topOn = topOn;
        }

        public boolean isIsautoload() {
            return isautoload;
        }

        public void setIsautoload(boolean isautoload) {
            this.isautoload = isautoload;
        }

        public TiktokBean getTiktok() {
            return tiktok;
        }

        public void setTiktok(TiktokBean tiktok) {
            this.tiktok = tiktok;
        }

        public GDTBean getGdt() {
            return gdt;
        }

        public void setGdt(GDTBean gdt) {
            this.gdt = gdt;
        }

        public AdmobBean getAdmob() {
            return admob;
        }

        public void setAdmob(AdmobBean admob) {
            this.admob = admob;
        }

        public IronsrcBean getIronsrc() {
            return ironsrc;
        }

        public void setIronsrc(IronsrcBean ironsrc) {
            this.ironsrc = ironsrc;
        }

        public List<Integer> getPr() {
            return pr;
        }

        public void setPr(List<Integer> pr) {
            this.pr = pr;
        }

        /**
         * Placement ids are plain string lists; each list is null when its key is absent and keeps
         * the document's order otherwise.
         */
        public static class TopOn {

            private String appKey;
            private String appId;
            /**
             * Gson maps by field name, so the JSON key is isTest even though the accessors are
             * named isTest() and setTest().
             */
            private boolean isTest;
            private List<String> rewardvideo;
            private List<String> interstitial;
            private List<String> banner;

            public boolean isTest() {
                return isTest;
            }

            public void setTest(boolean test) {
                isTest = test;
            }

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public List<String> getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(List<String> rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public List<String> getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(List<String> interstitial) {
                this.interstitial = interstitial;
            }

            public List<String> getBanner() {
                return banner;
            }

            public void setBanner(List<String> banner) {
                this.banner = banner;
            }
        }

        /**
         * Unlike the other sources, each placement list here holds small objects instead of bare
         * id strings, so a document sending plain strings in these arrays fails to parse.
         */
        public static class TiktokBean {

            private String appid;
            private String appname;
            /**
             * Same key name as in GDTBean, AdmobBean and IronsrcBean, but each copy is read
             * separately; setting it in one source has no effect on the others.
             */
            private boolean needpreloading;
            private List<FullscreenBean> fullscreen;
            private List<InterstitialBean> interstitial;
            private List<RewardvideoBean> rewardvideo;
            private List<BannerBean> banner;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getAppname() {
                return appname;
            }

            public void setAppname(String appname) {
                this.appname = appname;
            }

            public boolean isNeedpreloading() {

                return needpreloading;
            }

            public void setNeedpreloading(boolean needpreloading) {

                this.needpreloading = needpreloading;
            }

            public List<RewardvideoBean> getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(List<RewardvideoBean> rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public List<InterstitialBean> getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(List<InterstitialBean> interstitial) {
                this.interstitial = interstitial;
            }

            public List<FullscreenBean> getFullscreen() {
                return fullscreen;
            }

            public void setFullscreen(List<FullscreenBean> fullscreen) {
                this.fullscreen = fullscreen;
            }

            public List<BannerBean> getBanner() {
                return banner;
            }

            public void setBanner(List<BannerBean> banner) {
                this.banner = banner;
            }

            /**
             * One rewarded placement; rewardName and rewardAmount travel with the id, so each
             * placement can carry its own reward.
             */
            public static class RewardvideoBean {

                private String id;
                private String rewardName;
                /**
                 * An int that stays 0 when the key is missing; a fractional value such as 1.5 or
                 * one outside the int range makes Gson reject the whole document.
                 */
                private int rewardAmount;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getRewardName() {
                    return rewardName;
                }

                public void setRewardName(String rewardName) {
                    this.rewardName = rewardName;
                }

                public int getRewardAmount() {
                    return rewardAmount;
                }

                public void setRewardAmount(int rewardAmount) {
                    this.rewardAmount = rewardAmount;
                }
            }

            public static class InterstitialBean {
                private String id;
                /**
                 * Integers with no length check, so a list of zero, one or many entries is
                 * accepted as is; null when the key is missing.
                 */
                private List<Integer> size;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public List<Integer> getSize() {
                    return size;
                }

                public void setSize(List<Integer> size) {
                    this.size = size;
                }
            }

            /**
             * Only an id; no size or reward data is attached to these entries.
             */
            public static class FullscreenBean {
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            public static class BannerBean {

                private String id;
                private boolean iscarousel;
                /**
                 * Defaults to 0 when absent and carries no unit or lower bound here, so a 0 or
                 * negative value reaches readers unchanged.
                 */
                private int interval;
                /**
                 * Same unchecked integer list as in InterstitialBean.
                 */
                private List<Integer> size;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getInterval() {
                    return interval;
                }

                public void setInterval(int interval) {
                    this.interval = interval;
                }

                public boolean isIscarousel() {
                    return iscarousel;
                }

                public void setIscarousel(boolean iscarousel) {
                    this.iscarousel = iscarousel;
                }

                public List<Integer> getSize() {
                    return size;
                }

                public void setSize(List<Integer> size) {
                    this.size = size;
                }
            }
        }

        /**
         * Mixes flags, a test device string and four placement lists including fullscreen; istest
         * and testdeviceid are independent fields, so one can be set without the other.
         */
        public static class GDTBean {

            private String appid;
            private boolean istest;
            private boolean needpreloading;
            private String testdeviceid;

            private List<String> rewardvideo;
            private List<String> fullscreen;
            private List<String> interstitial;
            private List<String> banner;

            public List<String> getFullscreen() {
                return fullscreen;
            }

            public void setFullscreen(List<String> fullscreen) {
                this.fullscreen = fullscreen;
            }

            public boolean isIstest() {
                return istest;
            }

            public void setIstest(boolean istest) {
                this.istest = istest;
            }

            public boolean isNeedpreloading() {

                return needpreloading;
            }

            public void setNeedpreloading(boolean needpreloading) {

                this.needpreloading = needpreloading;
            }

            public String getTestdeviceid() {
                return testdeviceid;
            }

            public void setTestdeviceid(String testdeviceid) {
                this.testdeviceid = testdeviceid;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public List<String> getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(List<String> rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public List<String> getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(List<String> interstitial) {
                this.interstitial = interstitial;
            }

            public List<String> getBanner() {
                return banner;
            }

            public void setBanner(List<String> banner) {
                this.banner = banner;
            }
        }

        /**
         * Has an isinit flag that the other sources lack and no fullscreen list, so a fullscreen
         * key under this object is silently dropped by Gson.
         */
        public static class AdmobBean {

            private String testdeviceid;
            private String appid;
            private boolean istest;
            private boolean isinit;
            private boolean needpreloading;
            private List<String> rewardvideo;
            private List<String> interstitial;
            private List<String> banner;

            public boolean isIsinit() {
                return isinit;
            }

            public void setIsinit(boolean isinit) {
                this.isinit = isinit;
            }

            public boolean isIstest() {
                return istest;
            }

            public void setIstest(boolean istest) {
                this.istest = istest;
            }

            public boolean isNeedpreloading() {
                return needpreloading;
            }

            public void setNeedpreloading(boolean needpreloading) {
                this.needpreloading = needpreloading;
            }

            public String getTestdeviceid() {
                return testdeviceid;
            }

            public void setTestdeviceid(String testdeviceid) {
                this.testdeviceid = testdeviceid;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public List<String> getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(List<String> rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public List<String> getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(List<String> interstitial) {
                this.interstitial = interstitial;
            }

            public List<String> getBanner() {
                return banner;
            }

            public void setBanner(List<String> banner) {
                this.banner = banner;
            }
        }

        /**
         * Each placement is a single string rather than a list, so at most one id per format fits;
         * sending a JSON array for one of these keys makes Gson fail with a syntax error.
         */
        public static class IronsrcBean {

            private String appid;
            private String rewardvideo;
            private String interstitial;
            private String banner;
            private boolean needpreloading;

            public boolean isNeedpreloading() {

                return needpreloading;
            }

            public void setNeedpreloading(boolean needpreloading) {

                this.needpreloading = needpreloading;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(String rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public String getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(String interstitial) {
                this.interstitial = interstitial;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }
        }
    }

    /**
     * Update details kept as strings plus one flag; nothing here compares apkVer with the running
     * app version.
     */
    public static class UpdateGame {
        private String updateMsg;
        /**
         * A string, so a plain compareTo would order 1.10 before 1.9; any version check must split
         * and compare the numeric parts.
         */
        private String apkVer;
        private String apkUrl;
        /**
         * False when absent, which is also the value for an explicit false, so the two cases
         * cannot be told apart after parsing.
         */
        private boolean cancelFlag;

        public String getUpdateMsg() {
            return updateMsg;
        }

        public void setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
        }

        public String getApkVer() {
            return apkVer;
        }

        public void setApkVer(String apkVer) {
            this.apkVer = apkVer;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public boolean isCancelFlag() {
            return cancelFlag;
        }

        public void setCancelFlag(boolean cancelFlag) {
            this.cancelFlag = cancelFlag;
        }
    }

    public static class ShareInfoBean {

        /**
         * switch is a Java keyword, so the field is switchX and this annotation binds it to the
         * JSON key switch; without it Gson would look for switchX and the flag would stay false.
         */
        @SerializedName("switch")
        private boolean switchX;
        /**
         * Both strings may be null even when the switch is true, since nothing links them to the
         * flag.
         */
        private String title;
        private String content_url;

        public boolean isSwitchX() {
            return switchX;
        }

        public void setSwitchX(boolean switchX) {
            this.switchX = switchX;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent_url() {
            return content_url;
        }

        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }
    }

    /**
     * MQTT broker and topics read by MQTTManager; without this block MQTT stays off.
     */
    public static class Mqtt {
        /**
         * All six values are strings with no defaults, so each is null when missing; accessKey
         * alone is camelCase and must match that spelling in the document.
         */
        private String server_uri;
        private String accessKey;
        private String instance_id;
        private String group;
        private String topic_subscribe;
        private String topic_push;

        public String getServer_uri() {
            return server_uri;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getInstance_id() {
            return instance_id;
        }

        public String getGroup() {
            return group;
        }

        public String getTopic_subscribe() {
            return topic_subscribe;
        }

        public String getTopic_push() {
            return topic_push;
        }
    }
}
