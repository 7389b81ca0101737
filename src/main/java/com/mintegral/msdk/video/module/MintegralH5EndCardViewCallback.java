/*
 * Listens for a dialog's answer: confirming hands the string captured at construction to its
 * MintegralH5EndCardView through access$5200, while cancelling does nothing.
 */
package com.mintegral.msdk.video.module;

import com.mintegral.msdk.videocommon.dialog.DialogListener;

final class MintegralH5EndCardViewCallback implements DialogListener {

    final MintegralH5EndCardView this$0;

    final String val$value;

    /**
     * Stores both arguments unchanged so that onConfirm can use them after the dialog closes.
     */
    MintegralH5EndCardViewCallback(MintegralH5EndCardView mintegralh5endcardview, String s) {
        this$0 = mintegralh5endcardview;
        val$value = s;
    }

    @Override
    public final void onConfirm() {
        MintegralH5EndCardView.access$5200(this$0, val$value);
    }

    @Override
    public final void onCancel() {
    }
}
