/*
 * Keeps one shared, insertion-ordered set of selected entries keyed by string and tells registered
 * listeners after each change. The single instance is created on the first getInstance call and
 * reused afterwards. Adds skip null and already-present keys, and removals report the entry's
 * insertion position. clear drops the members before the listeners, so the listeners still hear
 * about that last change.
 */
package com.ralreno.onloc.entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * @说明： 客户选择器
 */
public class CustomerChooserData {
    public static CustomerChooserData instance;

    public static CustomerChooserData getInstance() {
        if (instance == null)
            instance = new CustomerChooserData();
        return instance;
    }

    public LinkedHashMap<String, Object> mSelectedMembers = new LinkedHashMap<String, Object>();

    public ArrayList<OnContactChooserDataChangedListener> mListeners = new ArrayList<OnContactChooserDataChangedListener>();

    public static final int SEARCH_CHOOSER_ADDMEMBER = 3009;
    public static final int SEARCH_CHOOSER_SUBMEMBER = 3010;

    public interface OnContactChooserDataChangedListener {
        void onDataChanged();
    }

    /**
     * Keys each entry by getCustomer_tel; an entry whose key is null or already present is
     * skipped, so when two entries share a number the first one stays.
     */
    public void addArrayList(ArrayList<JobPlanInfo> list) {
        if (list != null) {
            for (JobPlanInfo jobPlan : list) {
                addMember(jobPlan.getCustomer_tel(), jobPlan);
            }
        }
    }

    /**
     * Listeners fire only when a new key is stored; the list is iterated directly, so a listener
     * must not add or remove listeners from inside onDataChanged.
     */
    public void addMember(String key, Object value) {
        if (key != null && !mSelectedMembers.containsKey(key)) {
            mSelectedMembers.put(key, value);
            for (OnContactChooserDataChangedListener listener : mListeners) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * 添加选择监听器
     */
    public void addOnIMContactChooserDataChangedListener(
            OnContactChooserDataChangedListener listener) {
        mListeners.add(listener);
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        removeAllMembers();
        clearOnIMContactChooserDataChangedListener();
    }

    /**
     * 清空所有监听器
     */
    public void clearOnIMContactChooserDataChangedListener() {
        mListeners.clear();
    }

    /**
     * 获取选择的联系人的个数
     */
    public int getMemberCount() {
        return mSelectedMembers.size();
    }

    /**
     * 获取所有联系人
     */
    public HashMap<String, Object> getMembers() {
        // Returns the live map rather than a copy; changes made through it bypass addMember and
        // removeMember, so no listener is told about them.
        return mSelectedMembers;
    }

    /**
     * 判断某个联系人是否被选择了
     */
    public boolean isSelected(String key) {
        boolean result = false;
        if (key != null && mSelectedMembers.containsKey(key)) {
            result = true;
        }
        return result;
    }

    public void removeAllMembers() {
        mSelectedMembers.clear();
        for (OnContactChooserDataChangedListener listener : mListeners) {
            listener.onDataChanged();
        }
    }

    /**
     * 取消一个选择联系人
     *
     * @return 被移除项的位置，未找到时为 -1
     */
    public int removeMember(String key) {
        // Counts the entry's position over a key snapshot, so removing inside the loop does not
        // disturb the iteration; with keys a, b, c in that order, removing b returns 1.
        if (null == key) return -1;
        if (mSelectedMembers.containsKey(key)) {
            int count = 0;
            for (Object object : (mSelectedMembers.keySet().toArray())) {
                if (object.equals(key)) {
                    mSelectedMembers.remove(key);
                    break;
                }
                count++;
            }

            for (OnContactChooserDataChangedListener listener : mListeners) {
                listener.onDataChanged();
            }
            return count;
        }
        return -1;
    }

    /**
     * 移除某个监听器
     */
    public void removeOnIMContactChooserDataChangedListener(
            OnContactChooserDataChangedListener listener) {
        mListeners.remove(listener);
    }
}
