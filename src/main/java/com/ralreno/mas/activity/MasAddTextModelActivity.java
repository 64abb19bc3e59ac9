/*
 * Shows six categories of message templates, loaded from a JSON asset, and returns the text the
 * user picks to the calling screen. setValues reads "massmsmodel.txt" and stores the "content" of
 * each "response" entry in models by position. It then adds, for each category, a tab label to a
 * horizontal strip and a ListView page to the ScrollLayout; the page's items come from splitting
 * that category's string on "@@@@@". Tapping a tab snaps to the page with the matching label, and
 * changing pages scrolls the strip so the selected tab sits at its left edge. Choosing an item
 * returns RESULT_OK with the item in the "model" extra; back, or the title's left view, returns
 * RESULT_OK with an empty "model".
 */
package com.ralreno.mas.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.ScrollLayout;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加短息模版界面
 */
public class MasAddTextModelActivity extends BaseActivity implements
        ScrollLayout.PageListener
{
  public AssetManager am;
  public ScrollLayout mScrollLayout;

  /**
   * Entry i of the asset's array lands at index i, and addModelPage maps categories to indexes 0
   * to 5 in the order hot, daily, congratulate, festival, weather, happy, so the asset must list
   * them in that order.
   */
  public String[] models = new String[6];
  /**
   * String.split takes this as a regular expression; "@" has no special meaning, so it splits on
   * five literal @ characters.
   */
  public String separator = "@@@@@";
  /**
   * Overwritten on every addModelPage call; each ListView keeps the adapter that was current when
   * it was built.
   */
  public MasAddTextModelActivity.ModelAdapter adapter;

  /**
   * Measured tab widths, cached on first use by onPageSelected; 0 means not measured yet.
   */
  public int[] length = new int[6];
  /**
   * Tab labels by page index, used by the tab click handler to find which page to show.
   */
  public String[] labels = new String[6];

  public HorizontalScrollView mHorizontalScrollView;
  public LinearLayout mContentLayout;

  public void initContentView()
  {
    setContentView(R.layout.activity_mas_sms_add_model);
  }

  public void initViews()
  {
    mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mas_sms_add_model_HSV);
    mScrollLayout = (ScrollLayout) findViewById(R.id.mas_sms_add_model_scrolllayout);
    mContentLayout = (LinearLayout) findViewById(R.id.content);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initContentView();
    initViews();
    setValues();
    setListeners();
  }

  public void setListeners()
  {
    mScrollLayout.setPageListener(this);
  }

  public void setValues()
  {
    am = getAssets();

    try
    {
      InputStream is = am.open("massmsmodel.txt");
      // A single read call fills at most this buffer and may return fewer bytes than the file
      // holds; only the bytes returned by that one call are parsed.
      byte[] bytes = new byte[20480];

      int pos = is.read(bytes);
      String str = new String(bytes, 0, pos);

      JSONObject moudlObject = new JSONObject(str);
      JSONArray responseArray = moudlObject.getJSONArray("response");
      for (int i = 0; i < responseArray.length(); i++)
      {
        JSONObject temp = (JSONObject) responseArray.get(i);
        models[i] = temp.getString("content");
      }

      is.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    // Each tab is added together with its page, so tab i and page i share index i, which the tab
    // click handler and onPageSelected rely on.
    labels[0] = getString(R.string.sms_model_hot);
    View tempView0 = createTabView(labels[0]);
    mContentLayout.addView(tempView0);
    addModelPage(getString(R.string.sms_model_hot));

    labels[1] = getString(R.string.sms_model_daily);
    View tempView1 = createTabView(labels[1]);
    mContentLayout.addView(tempView1);
    addModelPage(getString(R.string.sms_model_daily));

    labels[2] = getString(R.string.sms_model_congratulate);
    View tempView2 = createTabView(labels[2]);
    mContentLayout.addView(tempView2);
    addModelPage(getString(R.string.sms_model_congratulate));

    labels[3] = getString(R.string.sms_model_festival);
    View tempView3 = createTabView(labels[3]);
    mContentLayout.addView(tempView3);
    addModelPage(getString(R.string.sms_model_festival));

    labels[4] = getString(R.string.sms_model_weather);
    View tempView4 = createTabView(labels[4]);
    mContentLayout.addView(tempView4);
    addModelPage(getString(R.string.sms_model_weather));

    labels[5] = getString(R.string.sms_model_happy);
    View tempView5 = createTabView(labels[5]);
    mContentLayout.addView(tempView5);
    addModelPage(getString(R.string.sms_model_happy));

    setListeners();
  }

  /**
   * Caches the row's TextView in the view's tag so recycled rows skip findViewById.
   */
  public static class ViewHolder
  {
    public TextView text;
  }

  public class ModelAdapter extends BaseAdapter
  {
    public String[] items;

    public Context context;

    public ModelAdapter(Context context, String[] items)
    {
      this.context = context;
      this.items = items;
    }

    @Override
    public int getCount()
    {
      return items.length;
    }

    @Override
    public Object getItem(int position)
    {
      return items[position];
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder = null;
      // A row is inflated only when the list has no recycled view to reuse.
      if (convertView == null)
      {
        convertView = LayoutInflater.from(context).inflate(R.layout.mas_sms_add_model_item,
                                                           null);
        holder = new ViewHolder();
        holder.text = (TextView) convertView.findViewById(R.id.mas_sms_add_model_item);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.text.setText(items[position]);

      return convertView;
    }

  }

  /**
   * 增加指示按钮
   */
  private View createTabView(final String item)
  {
    View tabView = LayoutInflater.from(this).inflate(R.layout.activity_mas_sms_add_model_indicator,
                                                     null);
    TextView tv = (TextView) tabView.findViewById(R.id.tab_tv);
    tv.setText(item);

    tv.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {

        // Finds the index of this tab's label and shows the page at that index; models and labels
        // both have length 6, so the loop covers every label.
        for (int i = 0; i < models.length; i++)
        {
          if (item.equals(labels[i]))
          {
            mScrollLayout.snapToScreen(i);
            break;
          }
        }
      }
    });
    return tabView;
  }

  private void addModelPage(final String title)
  {
    ListView modelsListView = new ListView(MasAddTextModelActivity.this);
    // A cache color hint of 0 (transparent) lets the background show through while the list
    // scrolls.
    modelsListView.setCacheColorHint(0);
    modelsListView.setPadding(5, 5, 5, 5);
    modelsListView.setDivider(getResources().getDrawable(R.drawable.line));
    
    // The page's category is found by comparing its title with the string resources, and its index
    // picks the string to split.
    if (title.equals(getString(R.string.sms_model_hot)))
    {
      adapter = new ModelAdapter(getApplicationContext(),
                                 models[0].split(separator));
    }
    else if (title.equals(getString(R.string.sms_model_daily)))
    {
      adapter = new ModelAdapter(getApplicationContext(),
                                 models[1].split(separator));
    }
    else if (title.equals(getString(R.string.sms_model_congratulate)))
    {
      adapter = new ModelAdapter(getApplicationContext(),
                                 models[2].split(separator));
    }
    else if (title.equals(getString(R.string.sms_model_festival)))
    {
      adapter = new ModelAdapter(getApplicationContext(),
                                 models[3].split(separator));
    }
    else if (title.equals(getString(R.string.sms_model_weather)))
    {
      adapter = new ModelAdapter(getApplicationContext(),
                                 models[4].split(separator));
    }
    else if (title.equals(getString(R.string.sms_model_happy)))
    {
      adapter = new ModelAdapter(getApplicationContext(),
                                 models[5].split(separator));
    }

    modelsListView.setAdapter(adapter);

    mScrollLayout.addView(modelsListView);

    modelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id)
      {
        String model;
        // The string is split again on each click; position indexes the same array the adapter
        // shows, e.g. "A@@@@@B" with position 1 gives "B".
        if (title.equals(getString(R.string.sms_model_hot)))
        {
          model = models[0].split(separator)[position];
        }
        else if (title.equals(getString(R.string.sms_model_daily)))
        {
          model = models[1].split(separator)[position];
        }
        else if (title.equals(getString(R.string.sms_model_congratulate)))
        {
          model = models[2].split(separator)[position];
        }
        else if (title.equals(getString(R.string.sms_model_festival)))
        {
          model = models[3].split(separator)[position];
        }
        else if (title.equals(getString(R.string.sms_model_weather)))
        {
          model = models[4].split(separator)[position];
        }
        else if (title.equals(getString(R.string.sms_model_happy)))
        {
          model = models[5].split(separator)[position];
        }
        else
        {
          model = "";
        }

        // The intent serves only as the result data; setResult must come before finish for the
        // caller to receive it.
        Intent data = new Intent(MasAddTextModelActivity.this,
                                 SMSActivity.class);

        data.putExtra("model", model);
        setResult(RESULT_OK, data);
        MasAddTextModelActivity.this.finish();

      }

    });
  }

  @Override
  public void onPageSelected(View v, int whichScreen)
  {
    // Sums the widths of the tabs before the selected one, e.g. widths 80 and 100 with whichScreen
    // 2 scroll the strip to 180.
    int toPos = 0;
    for (int i = 0; i < whichScreen; i++)
    {
      if (length[i] == 0)
      {
        // Widths are measured lazily from the strip's first child, so tabs must be laid out before
        // the first page change.
        length[i] = ((ViewGroup) mHorizontalScrollView.getChildAt(0)).getChildAt(i).getMeasuredWidth();
      }
      toPos += length[i];
    }

    mHorizontalScrollView.smoothScrollTo(toPos, 0);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back returns RESULT_OK with an empty "model" rather than RESULT_CANCELED, so the caller
    // tells "nothing chosen" apart by the empty string.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      Intent data = new Intent(MasAddTextModelActivity.this,
                               SMSActivity.class);

      data.putExtra("model", "");
      setResult(RESULT_OK, data);
      MasAddTextModelActivity.this.finish();
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onClick(View v)
  {
    super.onClick(v);
    // The superclass handles the click first; then the title's left view returns the same empty
    // result that back does.
    if (v.getId() == R.id.common_title_TV_left)
    {
      Intent data = new Intent(MasAddTextModelActivity.this,
                               SMSActivity.class);

      data.putExtra("model", "");
      setResult(RESULT_OK, data);
      MasAddTextModelActivity.this.finish();
    }
  }

}
