package com.xxx.sdk.activities;

/**
 * The gift centre page (/m_gift.html): the same web screen and JS bridge as the user centre,
 * opened with its own "title" and "url" extras.
 */
public class GiftCenterActivity extends UserCenterActivity {
}
