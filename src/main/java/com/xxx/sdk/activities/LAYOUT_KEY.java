/*
 * Resource keys for LoginActivity's panels and animations, written in the "R.type.name" form that
 * ResourceUtils.getResourceID splits into three parts and looks up in the context's own package.
 * The panel keys are view ids, not layout names, and a misspelt key resolves to 0, so a lookup by
 * it finds no view.
 */
package com.xxx.sdk.activities;

/**
 * LoginActivity's panels (LinearLayouts in x_user_login) and its slide animations.
 */
class LAYOUT_KEY {
    static final String x_login_view = "R.id.x_login_view";
    static final String x_register_phone_view = "R.id.x_register_phone_view";
    static final String x_register_user_view = "R.id.x_register_user_view";
    static final String x_findpwd_select_view = "R.id.x_findpwd_select_view";
    static final String x_findpwd_help_view = "R.id.x_findpwd_help_view";
    static final String x_findpwd_phone_viewone = "R.id.x_findpwd_phone_viewone";
    static final String x_findpwd_phone_viewtwo = "R.id.x_findpwd_phone_viewtwo";
    static final String x_bindphone_view = "R.id.x_bindphone_view";
    static final String x_realname_auth = "R.id.x_realname_auth";
    static final String anim_appear_to_right = "R.anim.x_appear_to_right";
    static final String anim_appear_to_left = "R.anim.x_appear_to_left";
    static final String anim_disappear_to_right = "R.anim.x_disappear_to_right";
    static final String anim_disappear_to_left = "R.anim.x_disappear_to_left";
}
