/*
 * Lets the user hand-draw a seal over the image shown in imageView and hands the result to
 * GetElectronicSeal. onCreate calls initView, which finds the views, styles the title bar and
 * builds the doodle view through initDoodle, and then calls initListeners to wire the toolbar and
 * the clear controls. The right title button calls doodle.save(). That delivers the rendered
 * bitmap to onSaved, which stores it in sealBitmap and passes it on from a worker thread. The left
 * title button and Back both pass null instead and close the screen.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hzw.doodle.DoodleParams;

import com.ralreno.core.util.js.GetElectronicSeal;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.photoedit.view.DrawToolBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Doodle;
import unnamed.DoodleColor;
import unnamed.DoodleItem;
import unnamed.DoodleSaveListener;
import unnamed.DoodleShape;
import unnamed.DoodleTouchDetector;
import unnamed.DoodleTouchHelper;
import unnamed.DoodleView;
import unnamed.PenType;

public class ElectronicSealActivity extends BaseActivity{
    public TitleView titleView;

    public DrawToolBar drawToolBar;

    /**
     * Resource ids for the palette given to drawToolBar; onColorSelected looks up the toolbar
     * index in this array, so the index must lie in 0..7.
     */
    public int[] colorList =  {
            R.color.font_label,
            R.color.drawcolor2,
            R.color.drawcolor3,
            R.color.drawcolor4,
            R.color.drawcolor5,
            R.color.drawcolor9,
            R.color.sky_blue,
            R.color.drawcolor12,
    };

    /**
     * The color listener only handles the value 2; with any other value, color picks are ignored.
     */
    public int drawMode = 2;
    public ImageView imageView;

    public Bitmap sealBitmap;

    public DoodleView doodleView;
    public DoodleTouchHelper doodleController;
    public DoodleParams doodleParams;
    public Doodle doodle;



    public final static int MAX_SEAL_SIZE = 3;
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_electronic_seal);
        initView();
        initListeners();
    }
    public RelativeLayout imageLayout;
    /**
     * Builds a DoodleView over the bitmap now shown in imageView and adds it to imageLayout; the
     * null check makes any later call do nothing. imageView and imageLayout must already be
     * assigned, and imageView's drawable must be a BitmapDrawable or the cast throws.
     */
    private synchronized void initDoodle() {
        if (doodleView!=null){
            return;
        }
        doodleParams = new DoodleParams();

        doodleParams.mIsFullScreen = true;
        doodleParams.mPaintUnitSize = 3;

        // The starting brush color is the same resource as colorList[0].
        doodleParams.mPaintColor = getResources().getColor(R.color.font_label);
        doodleParams.mSupportScaleItem = false;

        Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        //设置涂鸦view 并设置一些初始化参数
        doodle = doodleView = new DoodleView(this, bm, new DoodleSaveListener() {

            @Override
            public void onSaved(Doodle doodle, Bitmap bitmap, Runnable runnable) {
                sealBitmap= bitmap;
                returnElectronicAsync();

            }

            @Override
            public void onReady(Doodle readyDoodle) {
                // The paint size is first taken from the unit size times the view's unit, so 3
                // units with a unit of 2 gives 6. Only when that result is not positive does it
                // fall back to the pixel size, and then to the view's current size.
                float mPaintSize = 0;
                if (doodleParams.mPaintUnitSize > 0) {
                    mPaintSize = doodleParams.mPaintUnitSize * doodle.getUnitSize();
                }

                if (mPaintSize <= 0) {
                    if (doodleParams.mPaintPixelSize > 0) {
                        mPaintSize = doodleParams.mPaintPixelSize;
                    } else {
                        mPaintSize = doodle.getSize();
                    }
                }
                doodle.setSize(mPaintSize);
                // The seek bar shows the size cut to an int, so 6.5 shows as 6.
                drawToolBar.sizeSeekBar.setProgress((int) mPaintSize);
                doodle.setPen(PenType.BRUSH);
                doodle.setShape(DoodleShape.HAND_WRITE);
                doodle.setColor(new DoodleColor(doodleParams.mPaintColor));
                // A scale of zero or below hides the zoomer button, but the scale is still passed
                // to the view on the next line.
                if (doodleParams.mZoomerScale <= 0) {
                    findViewById(cn.hzw.doodle.R.id.btn_zoomer).setVisibility(View.GONE);
                }
                doodle.setZoomerScale(doodleParams.mZoomerScale);

                // doodleController is assigned only after the DoodleView constructor returns, so
                // this line needs onReady to fire later than construction.
                doodleController.setSupportScaleItem(doodleParams.mSupportScaleItem);//支持涂鸦自身的缩放、旋转功能
            }
        });
        //设置手势
        doodleController = new DoodleTouchHelper(doodleView, new DoodleTouchHelper.DoodleTouchListener() {
            @Override
            public void onItemSelected(Doodle doodle, DoodleItem item, boolean isDrawing) {

            }

            @Override
            public void onCreateItem(Doodle doodle, float x, float y) {

            }
        });
        // Touches go from this detector to doodleController, which acts on doodleView.
        DoodleTouchDetector touchDetector=new DoodleTouchDetector(getApplicationContext(), doodleController);
        //设置手势
        doodleView.setDefaultTouchDetector(touchDetector);

        //设置照片是否可以拖动到边角
        doodle.setIsDrawableOutside(doodleParams.mIsDrawableOutside);
        // Added hidden; initView makes the view visible once setup is done.
        doodleView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageLayout.addView(doodleView, lp);

        doodle.setDoodleMinScale(doodleParams.mMinScale);
        doodle.setDoodleMaxScale(doodleParams.mMaxScale);
    }


    public TextView cleanText;
    public ImageView backHistoryButton;
    private void initListeners() {
        drawToolBar.colorListener = new DrawToolBar.OnColorSelectListener() {
            @Override
            public void onColorSelected(int index) {
                switch (drawMode) {

                    case 2:{
                        doodle.setColor(new DoodleColor(getResources().getColor(colorList[index])));
                    }break;

                }
            }

            @Override
            public void onColorReset() {
                switch (drawMode) {

                }
            }

        };

        drawToolBar.sizeListener = new DrawToolBar.OnSizeChangeListener() {

            @Override
            public void onSizeChanged(int index) {
                // The seek bar value is used directly as the paint size.
                doodle.setSize(index);
            }
        };


        // Both controls wipe the whole drawing; initView hides backHistoryButton, so clearing is
        // reached through cleanText or the second title button.
        backHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doodleView.clear();
            }
        });

        cleanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doodleView.clear();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The left button returns null and closes, the right button saves and returns the seal,
        // and the second right button clears the canvas by clicking cleanText.
        if (R.id.common_title_TV_left == v.getId()) {
            returnResult();
        } else if (R.id.common_title_TV_right == v.getId(  )) {
            commitAndFinish();
        } else if (R.id.common_title_TV_right2 == v.getId(  )) {
            cleanText.performClick();
        }

    }

    @Override
    public void onBackPressed() {
        returnResult();
    }
    private void returnResult() {
        // Passes null so the receiver gets no seal before this screen closes.
        GetElectronicSeal getElectronicSeal = GetElectronicSeal.getInstance(this, null);
        getElectronicSeal.returnElectronic(null);
        this.finish();
    }


    private void commitAndFinish(){
        // save() produces the bitmap through onSaved; finish() does not wait for the worker thread
        // that onSaved starts.
        doodle.save();

        this.finish();
    }


    private void returnElectronicAsync() {
        // The dialog is hidden on the UI thread in finally, so it closes whether returnElectronic
        // succeeds or throws.
        showProgressDialog(R.string.photo_loading, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    GetElectronicSeal getElectronicSeal = GetElectronicSeal.getInstance(ElectronicSealActivity.this, null);
                    getElectronicSeal.returnElectronic(sealBitmap);

                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality of 100 has no effect. It writes
     * it to the external storage picture folder under a name taken from the current time to the
     * second. Two saves in the same second share a name, and the later write replaces the earlier
     * file.
     */
    private void saveBitmapToFile(Bitmap sealBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sealBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] photoBytes = baos.toByteArray();



        File oppositeFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/picture");

        // mkdir runs unless the path is a regular file; when the folder already exists it just
        // returns false.
        if (!oppositeFolder.isFile()) {
            oppositeFolder.mkdir();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName= formatter.format(new Date())+".png";
        File file = new File(oppositeFolder, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(photoBytes, 0, photoBytes.length);
            fos.flush();

            // Asks the media scanner to index the new file so that gallery apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * imageLayout and imageView must be found before initDoodle, which uses both. drawToolBar must
     * be found first as well, because onReady sets its seek bar.
     */
    private void initView() {
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageView = (ImageView) findViewById(R.id.imageView);
        titleView = (TitleView) findViewById(R.id.title_layout);

        titleView.titleBar.setBackgroundResource(R.color.js_electronicSeal_title_detail_bg);

        titleView.rightText.setBackgroundResource(R.drawable.js_electronicseal_title_tvright_bg);

        titleView.rightText.setTextColor(getResources().getColor(R.color.js_electronicSeal_title_tvRight_text));

        titleView.rightText.setPadding(getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingL),
                               getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingT),
                               getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingR),
                               getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingB));
        // The margins are changed on the existing LayoutParams in place; the cast needs the right
        // title texts to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)titleView.rightText.getLayoutParams();
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_marginR);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_marginT);
        layoutParams.bottomMargin= getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_marginB);


        titleView.rightText2.setTextColor(getResources().getColor(R.color.js_electronicSeal_title_tvRight2_text));
        titleView.rightText2.setPadding(getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingL),
                getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingT),
                getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingR),
                getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight_paddingB));
        RelativeLayout.LayoutParams layoutParams2 =(RelativeLayout.LayoutParams)titleView.rightText2.getLayoutParams();
        layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight2_marginR);
        layoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight2_marginT);
        layoutParams2.bottomMargin= getResources().getDimensionPixelSize(R.dimen.js_electronicSeal_title_tvRight2_marginB);


        //设置titleView背景
        titleView.titleBar.setBackgroundResource(R.color.js_electronicSeal_title_detail_bg);
        titleView.titleBar.setBackgroundResource(R.color.js_electronicSeal_title_detail_bg);

        //设置titleView中右侧按钮的文字
        titleView.setRightValue(getString(R.string.js_electronicSeal_title_tvRight_text));

        drawToolBar = (DrawToolBar)findViewById(R.id.draw_bar);
        drawToolBar.setColorlist(colorList);


        backHistoryButton = (ImageView) findViewById(R.id.backHis);
        cleanText= (TextView) findViewById(R.id.tv_clean);

        initDoodle();
        drawToolBar.sizeLayout.setVisibility(View.VISIBLE);
        backHistoryButton.setVisibility(View.GONE);
        drawToolBar.setVisibility(View.VISIBLE);
        // Pen and visibility are set after initDoodle, which added the view hidden.
        doodleView.setPen(PenType.BRUSH);
        if(doodleView.getVisibility()!=View.VISIBLE){
            doodleView.setVisibility(View.VISIBLE);
        }
    }

}
