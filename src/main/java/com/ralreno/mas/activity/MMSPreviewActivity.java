/*
 * Shows a preview of an MMS message (title, text and an optional image) handed over in intent
 * extras, and sends it through the controller once the user confirms. onCreate reads the extras,
 * creates the controller, inflates the layout, binds the views, fills them from the extras and
 * then wires the listeners. setValues writes into the bound views, and setListeners uses titleView
 * and sendButton, so both must run after initViews. The image and the recipient numbers are not in
 * the extras: they come from MMSActivity's static getBitmap and selectedMobileContainer, so this
 * screen depends on state left there by MMSActivity.
 */
package com.ralreno.mas.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.BaseController;
import unnamed.MmsPreviewController;
import unnamed.HistoryLoader;
import unnamed.StringUtils2;

public class MMSPreviewActivity extends BaseActivity
{

  /**
   * Held as the base type; the send handler casts it to MmsPreviewController, which is what
   * initController assigns.
   */
  public BaseController controller;

  public Bundle extras;

  public TitleView titleView;
  public TextView titleText;
  public TextView contentText;
  public ImageView previewImage;
  public TextView sendButton;
  public AccountData accountData;

  /**
   * Filled from the "TITLE" and "CONTENT" extras and passed unchanged to sendMms.
   */
  public String title, content;
  public Bitmap previewBitmap;
  /**
   * Recipient count from the "MOBILE_NUM" extra; it stays 0 when extras are null or the key is
   * absent, and then sending is refused.
   */
  public int mobileNum;

  public void initContentView()
  {
    setContentView(R.layout.mas_mms_preview);
  }

  public void initController()
  {
    this.controller = new MmsPreviewController(this);
  }

  public void initViews()
  {
    titleView = (TitleView) findViewById(R.id.mas_mms_preview_titleview);
    previewImage = (ImageView) findViewById(R.id.mas_mms_image);
    titleText = (TextView) findViewById(R.id.mas_mms_preview_title);
    contentText = (TextView) findViewById(R.id.mas_mms_preview_content);
    sendButton = (TextView) findViewById(R.id.mas_mms_preview_button);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Extras may be null, in which case setValues leaves every field and view at its default.
    extras = getIntent().getExtras();

    initController();
    initContentView();
    initViews();
    setValues();
    setListeners();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    finish();

    // Only the reference is dropped so the bitmap can be collected; the bitmap itself is not
    // recycled here.
    if (previewBitmap != null && !previewBitmap.isRecycled())
    {
      previewBitmap = null;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes the screen and drops the bitmap reference, but the event is still passed to
    // the superclass below.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.finish();

      if (previewBitmap != null && !previewBitmap.isRecycled())
      {
        previewBitmap = null;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  public void setListeners()
  {
    titleView.setLeftImageOnClickListener(new View.OnClickListener()
    {

      public void onClick(View v)
      {
        MMSPreviewActivity.this.finish();
        if (previewBitmap != null && !previewBitmap.isRecycled())
        {
          previewBitmap = null;
        }
      }
    });

    sendButton.setOnClickListener(new View.OnClickListener()
    {

      public void onClick(View v)
      {

        // With no recipients a toast is shown instead of the confirmation dialog.
        if (mobileNum < 1)
        {
          toastToMessage("请返回上一界面添加联系人");
        }
        else
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(
                                                                MMSPreviewActivity.this);
          // The dialog title is two string resources around the count, e.g. a count of 3 gives the
          // first string, then "3", then the second string.
          builder.setTitle(getString(R.string.mas_message_selected)
                           + mobileNum
                           + getString(R.string.mas_message_wei));

          builder.setMessage(getString(R.string.mas_message_validate_send));
          builder.setPositiveButton(getString(R.string.mas_message_ok),
                                    new DialogInterface.OnClickListener()
                                    {
                                      public void onClick(DialogInterface dialog,
                                                          int which)
                                      {
                                        // The key is a static field on HistoryLoader, read at the
                                        // moment the user confirms.
                                        if (StringUtils2.isEmpty(HistoryLoader.key))
                                        { //未注册时提示注册
                                          toastToMessage(getString(R.string.mas_no_register_tip));
                                        }
                                        else
                                        {
                                          accountData = AccountData.getInstance();//取得默认的账户信息
                                          String mobiles = "";

                                          // Each child's tag is taken as one number and followed
                                          // by a comma, so numbers "a" and "b" give "a,b," with a
                                          // trailing comma.
                                          for (int i = 0; i < MMSActivity.selectedMobileContainer.getChildCount(); i++)
                                          {
                                            View view = MMSActivity.selectedMobileContainer.getChildAt(i);
                                            if (view != null)
                                            {
                                              String num = view.getTag()
                                                               .toString();
                                              if (num != null)
                                              {
                                                mobiles += num + ",";
                                              }
                                            }

                                          }

                                          // With an image, the bitmap is compressed by
                                          // MMSActivity.compressToBytes and Base64-encoded with
                                          // the DEFAULT flag, which inserts line breaks; without
                                          // an image an empty string is sent in its place.
                                          if (previewBitmap != null)
                                          {
                                            byte[] data = Base64.encode(MMSActivity.compressToBytes(previewBitmap),
                                                                        Base64.DEFAULT);
                                            
                                            ((MmsPreviewController) controller).sendMms(accountData,
                                                                                        mobiles,
                                                                                        title,
                                                                                        content,
                                                                                        new String(data),
                                                                                        true);
                                          }
                                          else
                                          {
                                            ((MmsPreviewController) controller).sendMms(accountData,
                                                                                        mobiles,
                                                                                        title,
                                                                                        content,
                                                                                        "",
                                                                                        true);
                                          }

                                        }

                                      }
                                    });

          builder.setNegativeButton(getString(R.string.mas_message_cancel),
                                    new DialogInterface.OnClickListener()
                                    {

                                      public void onClick(final DialogInterface dialog,
                                                          final int which)
                                      {
                                        // Cancel only dismisses the dialog; nothing is sent.
                                        dialog.cancel();
                                      }
                                    });
          builder.create().show();
        }
      }
    });
  }

  public void setValues()
  {
    if (extras != null)
    {
      title = extras.getString("TITLE");
      titleText.setText(title);

      content = extras.getString("CONTENT");
      contentText.setText(content);

      // getBoolean returns false for a missing key, so the image view is hidden unless "FLAG" is
      // set to true.
      boolean flag = extras.getBoolean("FLAG");
      if (flag)
      {
        previewImage.setVisibility(View.VISIBLE);
        // The bitmap is fetched from MMSActivity rather than from the extras, and the same object
        // is later encoded for sending.
        previewBitmap = MMSActivity.getBitmap();
        previewImage.setImageBitmap(previewBitmap);

      }
      else
      {
        previewImage.setVisibility(View.GONE);
      }

      mobileNum = extras.getInt("MOBILE_NUM");
    }

  }

}
