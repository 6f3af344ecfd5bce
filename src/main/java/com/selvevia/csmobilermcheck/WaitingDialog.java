/*
 * A modal, non-cancelable waiting dialog with an animated image and a message line. createDialog
 * saves each new dialog in one static field. onWindowFocusChanged and setMessage work on that
 * static dialog rather than on this, so they always act on the most recently created one. The
 * loading animation is started from the focus change, after the window and its views are in place.
 */
package com.selvevia.csmobilermcheck;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class WaitingDialog extends Dialog {
	private static WaitingDialog waitingDialog;
	public WaitingDialog(final Context context) {
		super(context);
	}
	public WaitingDialog(final Context context, final int theme) {
		super(context, theme);
	}

	/**
	 * 
	 * @param context		上下文信息
	 * @return				WaitingDialog
	 */
	public static WaitingDialog createDialog(final Context context) {
		try {
			// If any step throws, the exception is printed and the method still returns the static
			// field. That may be a partly set up dialog or the one left from an earlier call.
			waitingDialog = new WaitingDialog(context, R.style.CustomProgressDialog);
			waitingDialog.setContentView(R.layout.waitingdialog);
			waitingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			waitingDialog.setCancelable(false);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return waitingDialog;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {

		// Nothing happens until createDialog has stored a dialog. After that, the image's
		// background must be an AnimationDrawable, or the cast fails.
		if (waitingDialog == null) {
			return;
		}

		final ImageView imageView = (ImageView) waitingDialog.findViewById(R.id.loadingImageView);
		final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	/**
	 * 
	 * @param strTitle		Title for Waiting...
	 * @return				WaitingDialog
	 */
	public WaitingDialog setTitile(final String strTitle) {

		return waitingDialog;
	}

	/**
	 * 
	 * @param strMessage		Message for Waiting...
	 * @return					WaitingDialog
	 */
	public WaitingDialog setMessage(final String strMessage) {

		final TextView tvMsg = (TextView) waitingDialog.findViewById(R.id.id_tv_loadingmsg);

		// If the layout has no message view, the text is skipped and the dialog is returned
		// unchanged.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return waitingDialog;
	}

}
