package com.lanviza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanviza.sdk.api.response.Response;

/**
 * Static helpers that show an AlertDialog over an Activity. None of them return the dialog.
 */
public class ResultDisplayer {

  /**
   * Show a system alert with the given title and message resources.
   * @param context the Activity showing the dialog
   * @param title a string resource
   * @param message a string resource
   * @param negativeButtonListener A listener which handles a negative response
   * (either via the cancel button's onclick, or cancelling the dialog).
   * @param neutralButtonListener A listener which will handle the neutral (retry) button
   * (if this is passed as <code>null</code> the button will not exist.
   */
  public static void show(final Activity context, int title, int message, 
  		final DialogInterface.OnCancelListener negativeButtonListener, 
  		DialogInterface.OnClickListener neutralButtonListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message);
    if(negativeButtonListener!=null) {
    	// The Cancel button, the back key and a tap outside the dialog all end in the same
    	// OnCancelListener.
    	builder.setCancelable(true);
    	builder.setOnCancelListener(negativeButtonListener);
    	// this is the negative callback (just calls the cancel)
	    builder.setNegativeButton(R.string.idchecker_dlg_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				negativeButtonListener.onCancel(dialog);
			}
		});
    }
    // this is optional:
    if(neutralButtonListener!=null) {
    	builder.setNeutralButton(R.string.idchecker_dlg_retry, neutralButtonListener);
    }
    builder.show();
  }


  /**
   * Show a system alert with the given message.
   * @param context the Activity showing the dialog
   * @param message the text to show
   * @param finish if this is true then the Activity is finished when the dialog is cancelled.
   */
  public static void show(final Activity context, String message, boolean finish) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.idchecker_title);
    builder.setMessage(message);
    // The dialog has no buttons, so cancelling is the only way to close it. With finish true,
    // cancelling also finishes the Activity.
    if(finish) {
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
		@Override
		public void onCancel(DialogInterface dialog) {
			context.finish();
		}
		});
    }
    AlertDialog alert = builder.create();
    alert.show();
  }
  
  /**
   * Show a message if something has failed
   */
  public static void show(Activity parent, Response rslt, String messageOnFail, boolean finish) {
	  if(rslt.isSuccess()) {
		  // the request worked, so there is no failure to report.
		  return;
	  } else {
		  // we have a response, but something failed.
		  Exception e = rslt.getException();
		  // A thrown exception takes precedence over the API's error fields. Without one the text
		  // reads like "Request failed:\nDocument expired (12)".
		  if(e!=null) {
			  show(parent,e,finish);
		  } else {
			  // there was an error response from the API.
			  String msg = new StringBuilder("Request failed:\n").append(rslt.getErrorDescription()).append(" (").append(rslt.getErrorCode()).append(")").toString();
			  show(parent,msg,finish);
		  }
	  }
  }

  /**
   * Show a message if something has failed
   */
  public static void show(Activity parent, Exception e, boolean finish) {
	  // Uses e.toString(), so the text shows the exception class name before its message.
	  String msg = "Request failed:\n"+e;
	  show(parent,msg,finish);
  }
}
