package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;

public class LocalAppData {
    public static boolean initialized;

    /**
     * Entry i joins images[i] with urls[i]; entries in urls beyond the length of images are
     * ignored.
     */
    public static ArrayList<AppAdData> loadServiceAds() {
        ArrayList<AppAdData> list = new ArrayList<AppAdData>();
        String[] images = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_ad_imgs);
        String[] urls = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_ad_urls);

        for (int i = 0; i < images.length; i++) {
            AppAdData data = new AppAdData();
            data.appad_id = i+"";
            data.url = "file:///android_asset/" + images[i] + ".png";
            data.messageurl = urls[i];

            list.add(data);
        }

        return list;
    }

    public static ArrayList<AppClassData> loadServiceClasses() {
        ArrayList<AppClassData> list = new ArrayList<AppClassData>();
        String[] classes = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_classes);

        for (int i = 0; i < classes.length; i++) {
            AppClassData data = new AppClassData();
            data.code = i + "";
            data.name = classes[i];
            // Only the first class is marked isShow; the rest keep the field's default value.
            if(i == 0){
                data.isShow = true;
            }

            list.add(data);
        }

        return list;

    }

    /**
     * Only categories 0 and 1 get sub-apps, from subapps1 and subapps2 respectively; later
     * categories get none added here, and descs and images are read at the category's index.
     */
    public static ArrayList<AppClassData> loadRecommendClasses() {
        ArrayList<AppClassData> list = new ArrayList<AppClassData>();
        String[] classes = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_classes);
        String[] descs = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_classes_desc);
        String[] images = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_classes_icons);
        String[] subapps1 = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_subapp1);
        String[] subapps2 = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_subapp2);

        for (int i = 0; i < classes.length; i++) {
            AppClassData data = new AppClassData();
            data.code = i + "";
            data.name = classes[i];

            data.logourl = "file:///android_asset/" + images[i] + ".png";
            if (i == 0) {
                // Sub-app ids restart at "0" for each category, so they are unique only within one
                // category's applist.
                for (int j = 0; j < subapps1.length; j++) {
                    PersonAppData subapp = new PersonAppData();
                    subapp.app_id = j + "";
                    subapp.app_name = subapps1[j];

                    data.applist.add(subapp);
                }
            } else if (i == 1) {
                for (int j = 0; j < subapps2.length; j++) {
                    PersonAppData subapp = new PersonAppData();
                    subapp.app_id = j + "";
                    subapp.app_name = subapps2[j];

                    data.applist.add(subapp);
                }
            }

            data.desc = descs[i];

            list.add(data);
        }

        return list;
    }

    /**
     * Returns a new empty list on each call; nothing is read from resources.
     */
    public static ArrayList<PersonAppData> newPersonAppList() {
        ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();

        return list;
    }

    /**
     * App i takes its icon from iconApps[i]; icon entries beyond the length of apps are ignored.
     */
    public static ArrayList<AppsRecommendData> loadRecommendApps(){
        ArrayList<AppsRecommendData> list = new ArrayList<AppsRecommendData>();
        String[] apps = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_recommend_apps);
        String[] iconApps = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_recommend_apps_icon);

        for (int i = 0; i < apps.length; i++) {
            AppsRecommendData data = new AppsRecommendData();
            data.recommend_id = i + "";
            data.name = apps[i];
            data.logourl = "file:///android_asset/" + iconApps[i] + ".png";
            list.add(data);
        }

        return list;
    }

}
