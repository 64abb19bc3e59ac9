/*
 * Runs local and server searches for a chat client on an AsyncTask and keeps the results in public
 * lists that the UI reads once the listener fires. search stores the type, keyword and optional
 * parameter map, refuses to start while the searching flag is set, and launches a SearchTask. The
 * task's doInBackground picks a source by searchType. TYPE_ALL gathers the top five contacts and
 * groups, types -1, 6 and 7 fill full local lists, and every other type asks SearchApi for a page
 * and merges it through updateResults. onPostExecute clears the flag and tells the listener
 * whether more pages exist. init must run before any search that uses the contact, member or
 * public-account helpers.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PostHelper extends BaseController {

    /**
     * Created in init. They are used by searchContacts, so a search started before init fails on a
     * null helper.
     */
    public MemberHelper memberHelper;
    public PublicAccountManager publicAccountSearcher;
    public FriendManager robotSearcher;

    /**
     * For server searches, these values are also sent as the request's threadId (for example
     * TYPE_THREAD is sent as "1").
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_THREAD = 1;
    public static final int TYPE_SEND_PERSON = 2;
    public static final int TYPE_GROUP_MEMBER = 0x03;
    public static final int TYPE_GROUP_PEOPLE = 0x04;
    public static final int TYPE_GROUP_LIST = 0x05;
    public static final int TYPE_MESSAGE_WORD = 0x06;
    public static final int TYPE_MEMBER_WORD = 0x07;
    /**
     * Both the requested page size and the divisor used to compute the next page number when
     * loading more.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Selects a full, uncapped local contact search instead of the five-item preview of TYPE_ALL.
     */
    public static final int TYPE_ALL_CONTACTS = -1;

    /**
     * 搜索参数。群成员范围
     * <p>
     * value : List<String>
     */
    public static final String PARAM_GROUP_MEMBER = "Search_Param_Key_GroupMember";

    /**
     * 搜索参数。是否按会话显示
     * <p>
     * value : Boolean
     */
    public static final String PARAM_SHOW_AS_THREAD = "Search_Param_Key_ShowAsThread";

    /**
     * 搜索参数。收发时间。起止时间用~分割
     * <p>
     * value : 1234~2234
     */
    public static final String PARAM_TIME = "Search_Param_Key_Time";

    /**
     * 搜索参数。会话范围
     * <p>
     * value : List<ChatSession>
     */
    public static final String PARAM_THREAD = "Search_Param_Key_Thread";

    /**
     * 搜索参数。发送人
     * <p>
     * value : List<String>
     */
    public static final String PARAM_SEND_PERSON = "Search_Param_Key_SendPerson";

    /**
     * 最多显示的搜索结果项数
     */
    public static final int MAX_TOP_RESULTS = 5;
    /*-- ----- 搜索界面显示的表头、行对应的数据结构----- --*/
    //联系人
    public ArrayList contactSearchResults = new ArrayList();
    //联系人
    public ArrayList topContacts = new ArrayList();

    public ArrayList<ContentItem> contactResults = new ArrayList<>();
    public ArrayList<ContentItem> messageResults = new ArrayList<>();
    // 群组
    public ArrayList<ContentItem> groupResults = new ArrayList<>();

    /**
     * Paged server results per search type. Their sizes and last contentId decide which page the
     * next load-more request asks for.
     */
    public ArrayList<ContentItem> threadResults = new ArrayList<>();
    public ArrayList<ContentItem> sendPersonResults = new ArrayList<>();
    public ArrayList<ContentItem> groupMemberResults = new ArrayList<>();
    public ArrayList<SIXmppMessage> pendingMessages = new ArrayList<>();
    //消息word
    public ArrayList<SIXmppMessage> messageSearchResults = new ArrayList<>();
    // 群组
    public ArrayList topThreads = new ArrayList();
    // 群组
    public ArrayList memberSearchResults = new ArrayList();
    public static final String KEY_SEARCH_WORD = "searchWord";
    public static final String KEY_SEARCH_PARAMS = "searchParamsValues";
    public static final String SEPARATOR = "~";
    /**
     * Written by search just before the task starts and read by the task's background work, so
     * they describe the search in flight.
     */
    public int searchType = 0;
    public String keyword = "";
    public HashMap<String, Object> searchParams = null;
    /**
     * Passed as loadType to append the next page. Any other value starts a fresh query that clears
     * the list first.
     */
    public final static String LOAD_TYPE_MORE = "load_type_more";
    public SearchListener listener;
    public SearchTask searchTask;
    private IMDataDB getImDataDb() {
        return IMDataDB.getInstance();
    }
    /**
     * Set when a search starts. It is cleared in onPostExecute or by cancelSearch.
     */
    public AtomicBoolean searching = new AtomicBoolean(false);

    public PostHelper(Context context) {
        super(context);
    }

    /**
     * Cancels only a task that is still running and not already cancelled. It does not clear the
     * searching flag.
     */
    private void cancelTask() {
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED && !searchTask.isCancelled())
            searchTask.cancel(true);
    }

    /**
     * Clears the flag itself because a cancelled AsyncTask delivers onCancelled rather than
     * onPostExecute, so the flag would otherwise stay set.
     */
    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searching.set(false);
    }

    /**
     * The member helper is bound to the current account's user name at init time.
     */
    @Override
    public void init() {
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        publicAccountSearcher = new PublicAccountManager(context);
        robotSearcher = new FriendManager(context);
    }

    /**
     * Dropping the listener means a task that completes after release reports to no one.
     */
    @Override
    public void release() {
        cancelTask();

        listener = null;
    }

    /**
     * 不带搜索参数的搜索
     *
     * @param searchType
     * @param keyWord
     * @param loadType
     */
    public void search(int searchType, String keyWord, String loadType) {
        search(searchType, keyWord, loadType, null);

    }

    /**
     * @param searchType
     * @param keyword
     * @param loadType   "load_type_more"表示加载更多，""表示新的数据查询
     * @param searchParams
     */
    public void search(int searchType, String keyword, String loadType, HashMap<String, Object> searchParams) {
        // While a search is in flight, a new request is dropped with a toast rather than queued.
        if (searching.get()) {
            showToast(R.string.app_search_main_searching);

            return;
        }
        searching.set(true);
        this.searchType = searchType;
        this.keyword = keyword;
        this.searchParams = searchParams;

        cancelTask();

        searchTask = new SearchTask();
        // The load type becomes params[0] in doInBackground.
        searchTask.execute(loadType);
    }

    /**
     * 搜索页面搜索结果条目点击事件
     */
    public void openResult(ContentItem item) {
        if (item == null)
            return;
        // openType "2" opens a Weex page and "1" opens a web view. Any other value, including
        // null, only shows a message.
        if ("2".equalsIgnoreCase(item.openType)) {
            if (TextUtils.isEmpty(item.weexUrl)) {
                showMessage("weexurl is empty");
            } else {
                WeexSDK.getInstance().openWeexActivity(item.weexUrl);
            }
        } else if ("1".equalsIgnoreCase(item.openType)) {
            if (TextUtils.isEmpty(item.htmlUrl)) {
                showMessage("htmlUrl is empty");
            } else {
                UrlOpener.openWebView(context, item.htmlUrl);
            }
        } else {
            showMessage("openType is empty");
        }
    }


    /**
     * 查询结果
     *
     * @param data
     */
    private void updateResults(ArrayList data, String loadType) {
        // A fresh query empties the list for the current type before new data arrives, so
        // load-more appends while a new search replaces.
        if (!LOAD_TYPE_MORE.equals(loadType)) {
            //搜索全部时，需要一一判断对应的结果，然后追加相应的数据
            if (searchType == TYPE_ALL) {
                contactResults.clear();
                messageResults.clear();
                groupResults.clear();
            } else if (TYPE_THREAD == searchType) {
                threadResults.clear();
            } else if (TYPE_SEND_PERSON == searchType || TYPE_GROUP_MEMBER == searchType) {
                sendPersonResults.clear();
            } else if (TYPE_GROUP_PEOPLE == searchType || TYPE_GROUP_LIST == searchType) {
                groupMemberResults.clear();
            }
        }
        // An empty or null page leaves a fresh search showing an empty list and leaves a load-more
        // list unchanged.
        if (data == null || data.size() == 0) {
            return;
        }
        if (searchType == TYPE_ALL) {//搜索全部才需要如此判断
            for (int i = 0; i < data.size(); i++) {
                SearchResultGroup item = (SearchResultGroup) data.get(i);
                if (String.valueOf(TYPE_THREAD).equals(item.type)) {
                    contactResults.addAll(item.datas);
                } else if (String.valueOf(TYPE_SEND_PERSON).equals(item.type) || String.valueOf(TYPE_GROUP_MEMBER).equals(item.type)) {
                    messageResults.addAll(item.datas);
                } else if (String.valueOf(TYPE_GROUP_PEOPLE).equals(item.type) || String.valueOf(TYPE_GROUP_LIST).equals(item.type)) {
                    groupResults.addAll(item.datas);
                }
            }
        } else if (TYPE_THREAD == searchType) {
            threadResults.addAll(data);
        } else if (TYPE_SEND_PERSON == searchType || TYPE_GROUP_MEMBER == searchType) {
            sendPersonResults.addAll(data);
        } else if (TYPE_GROUP_PEOPLE == searchType || TYPE_GROUP_LIST == searchType) {
            groupMemberResults.addAll(data);
        }

    }

    /**
     * Runs one search on a worker thread. updateResults is called from doInBackground, so the
     * result lists are filled off the main thread.
     */
    public class SearchTask extends AsyncTask<String, Void, ApiResult> {

        public String loadType = "";

        @Override
        public ApiResult doInBackground(String... params) {
            // A missing argument is treated as a fresh query.
            if (params != null && params.length > 0) {
                loadType = params[0];
            } else {
                loadType = "";
            }
            ApiResult ar = new ApiResult();
            // TYPE_ALL searches only locally and does not set a result code, so the code comes
            // from a newly constructed ApiResult.
            if (searchType == TYPE_ALL) {
                topContacts.clear();

                // The top five follow searchContacts' source order, so with 8 matches only the
                // first 5 are kept, with robots first and public accounts last.
                List<Object> searchResults = searchContacts();
                for (int i = 0; i < searchResults.size() && i < MAX_TOP_RESULTS; i++) {
                    topContacts.add(searchResults.get(i));
                }

                topThreads.clear();
                // This local list of groups shadows the threadResults field only inside this
                // branch.
                List<Object> threadResults = searchGroups();
                for (int i = 0; i < threadResults.size() && i < MAX_TOP_RESULTS; i++) {
                    topThreads.add(threadResults.get(i));
                }

            } else if (TYPE_ALL_CONTACTS == searchType) {
                contactSearchResults.clear();
                contactSearchResults.addAll(searchContacts());
                ar.setResultCode("0");
            } else if (TYPE_MESSAGE_WORD == searchType) {
                messageSearchResults.clear();
                messageSearchResults.addAll((List) searchMessages());
                ar.setResultCode("0");
            } else if (TYPE_MEMBER_WORD == searchType) {
                memberSearchResults.clear();
                memberSearchResults.addAll(searchGroups());
                ar.setResultCode("0");
            } else {
                // Other types go to the server, with the numeric type as threadId and a page size
                // of 10.
                SearchParam arg = new SearchParam();
                arg.threadId = String.valueOf(searchType);
                arg.pageSize = String.valueOf(PAGE_SIZE);
                arg.word = keyword;
                if (LOAD_TYPE_MORE.equals(loadType)) {//是否加载更多
                    if (TYPE_THREAD == searchType) {
                        // The next page is the current count divided by 10 plus 1, with the last
                        // contentId as an anchor. For example, 10 items request page "2", and so
                        // do 15 items.
                        arg.content = threadResults.size() == 0 ? "" : threadResults.get(threadResults.size() - 1).contentId;
                        arg.pageNum = threadResults.size() == 0 ? "1" : String.valueOf((threadResults.size() / PAGE_SIZE) + 1);
                    } else if (TYPE_SEND_PERSON == searchType || TYPE_GROUP_MEMBER == searchType) {
                        arg.content = sendPersonResults.size() == 0 ? "" : sendPersonResults.get(sendPersonResults.size() - 1).contentId;
                        arg.pageNum = sendPersonResults.size() == 0 ? "1" : String.valueOf((sendPersonResults.size() / PAGE_SIZE) + 1);
                    } else if (TYPE_GROUP_PEOPLE == searchType || TYPE_GROUP_LIST == searchType) {
                        arg.content = groupMemberResults.size() == 0 ? "" : groupMemberResults.get(groupMemberResults.size() - 1).contentId;
                        arg.pageNum = groupMemberResults.size() == 0 ? "1" : String.valueOf((groupMemberResults.size() / PAGE_SIZE) + 1);
                    }
                } else {
                    // A fresh query always starts at page 1 with no anchor.
                    arg.content = "";
                    arg.pageNum = "1";
                }

                SearchApi api = new SearchApi(context);
                ar = api.search(arg);
                // A failed request leaves the lists as they were, including an old list that a
                // fresh query would have cleared.
                if (ar.isSuccess()) {

                    ArrayList data = (ArrayList) ar.getData();
                    updateResults(data, loadType);
                }
            }


            return ar;
        }

        @Override
        public void onPostExecute(ApiResult ar) {
            // Runs on the main thread after doInBackground, which re-enables searching.
            searching.set(false);

            // hasMore is false only for result code "1". In that case any server message is shown.
            boolean hasMore = !"1".equals(ar.getResultCode());
            if (!hasMore && !TextUtils.isEmpty(ar.getResultMessage())) {
                showMessage(ar.getResultMessage());
            }

            // The listener receives hasMore, so true means more pages may follow.
            if (listener != null)
                listener.onSearchFinished(hasMore);
        }
    }

    /**
     * Filters the cached groups by keyword and, optionally, by required members. It records on
     * each GroupInfo which member made it match.
     */
    private List<Object> searchGroups() {
        List<Object> ret = new ArrayList();
        Collection<GroupInfo> groups = ImDataManager.getInstance().groupInfoMap.values();

        Iterator<GroupInfo> ite = groups.iterator();
        GroupInfo grp = null;
        boolean nameMatches = false;
        boolean membersMatchz = false;

        List<String> membersxx = new ArrayList<>();
        // Only a non-empty list under PARAM_GROUP_MEMBER turns on the member filter.
        if (searchParams != null && searchParams.get(PARAM_GROUP_MEMBER) instanceof List && ((List) searchParams.get(PARAM_GROUP_MEMBER)).size() > 0) {
            membersxx.addAll((List<String>) searchParams.get(PARAM_GROUP_MEMBER));
        }

        // The keyword is lowercased and each name is compared lowercased, so "LI" matches "Lily".
        // An empty or null keyword skips the keyword test and keeps every group.
        String keywordLowerCase = StringUtil.repNull(keyword).toLowerCase(); //兼容英文字母的大小写搜索
        while (ite.hasNext()) {
            grp = ite.next();
            nameMatches = false;
            membersMatchz = false;
            if (!TextUtils.isEmpty(keywordLowerCase)) {
                nameMatches = !TextUtils.isEmpty(grp.name) && (grp.name.toLowerCase().indexOf(keywordLowerCase) > -1);
                // matchedMembers lives on the shared GroupInfo and is rebuilt only when a keyword
                // is present.
                grp.matchedMembers.clear();
                // Owners are checked before members, first by id and then by resolved display
                // name. The loop stops at the first hit, so matchedMembers ends up with at most
                // one entry.
                for (String owner : grp.owners) {
                    if (owner.toLowerCase().indexOf(keywordLowerCase) > -1) {
                        grp.matchedMembers.add(owner);
                        membersMatchz = true;
                        break;
                    } else if (ImDataManager.getInstance().getNameResolver().resolveName(owner).toLowerCase().indexOf(keywordLowerCase) > -1) {
                        grp.matchedMembers.add(owner);
                        membersMatchz = true;
                        break;
                    }
                }

                if (!membersMatchz) {
                    for (String member : grp.members) {
                        if (member.toLowerCase().indexOf(keywordLowerCase) > -1) {
                            grp.matchedMembers.add(member);
                            membersMatchz = true;
                            break;
                        } else if (ImDataManager.getInstance().getNameResolver().resolveName(member).toLowerCase().indexOf(keywordLowerCase) > -1) {
                            grp.matchedMembers.add(member);
                            membersMatchz = true;
                            break;
                        }
                    }
                }

                // A group survives if either its name or one owner or member matched. For example,
                // "li" with name "Sales" and an owner shown as "Lily" is kept.
                if (!nameMatches && !membersMatchz) {
                    continue;
                }
            }

            // With a member filter, a group is kept when it contains any one of the listed
            // members.
            if (membersxx.size() == 0) {
                ret.add(grp);
            } else {
                for (String m : membersxx) {
                    if (grp.isMember(m)) {
                        ret.add(grp);
                        break;
                    }
                }
            }
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    private List<Object> searchMessages() {
        List<Object> matches = new ArrayList();
        List<ChatSession> dataSet = new ArrayList<>();
        //发送人
        List<String> senders = null;
        //会话范围
        if (searchParams != null && searchParams.get(PARAM_THREAD) instanceof List && ((List) searchParams.get(PARAM_THREAD)).size() > 0) {
            dataSet.addAll((List<ChatSession>) searchParams.get(PARAM_THREAD));
        } else {
            dataSet.addAll(ImDataManager.getInstance().getThreadMap().values());
        }

        if (searchParams != null && searchParams.get(PARAM_SEND_PERSON) instanceof List && ((List) searchParams.get(PARAM_SEND_PERSON)).size() > 0) {
            senders = (List<String>) searchParams.get(PARAM_SEND_PERSON);
        }

        //时间
        String sTime = null;
        //时间
        String eTime = null;
        // Expects "start~end", so "1234~2234" gives sTime "1234" and eTime "2234".
        if (searchParams != null && searchParams.get(PARAM_TIME) instanceof String) {
            String[] arr = ((String) searchParams.get(PARAM_TIME)).split(SEPARATOR);
            sTime = arr[0];
            eTime = arr[1];
        }

        // The user setting decides grouping unless the parameter map supplies a Boolean override.
        boolean showAsThread = MyApplication.getApplicationInstance().settingsStore.isShowAsThread();
        if (searchParams != null && searchParams.get(PARAM_SHOW_AS_THREAD) instanceof Boolean) {
            showAsThread = (Boolean) searchParams.get(PARAM_SHOW_AS_THREAD);
        }

        Iterator<ChatSession> ite = dataSet.iterator();
        while (ite.hasNext()) {
            ChatSession chatSession = ite.next();

            SIXmppThreadInfo.Type type;
            // Sessions of types other than group or batch are queried as one-to-one chats.
            if (ChatSession.ChatType.GROUP == chatSession.getChatType()) {
                type = SIXmppThreadInfo.Type.GROUP;
            } else if (ChatSession.ChatType.BATCH == chatSession.getChatType()) {
                type = SIXmppThreadInfo.Type.BATCH;
            } else {
                type = SIXmppThreadInfo.Type.P2P;
            }

            ArrayList<SIXmppMessage> results = getImDataDb().qryMsgByWord(chatSession.getId(), type, AccountData.getInstance().getBindphonenumber(), keyword, senders, sTime, eTime);

            List<SIXmppMessage> tmp = new ArrayList<>();

            // With a keyword, each row is kept only if its displayed text contains the keyword.
            // The text comes from the message view, or from the summary when no view exists.
            if (!TextUtils.isEmpty(keyword)) {
                for (SIXmppMessage msg : results) {
                    ChatMessage chatMessage = MessageViewFactory.createMessage(msg);
                    Object content;
                    if (chatMessage == null) {
                        content = ChatMessageUtils2.getMessageSummary(msg, ImDataManager.getInstance().getNameResolver(), false);
                    } else {
                        content = chatMessage.getText();
                    }

                    // This check is case-sensitive, and non-String content is dropped.
                    if ((content instanceof String) && ((String) content).indexOf(keyword) > -1) {
                        tmp.add(msg);
                    }
                }

                results = (ArrayList<SIXmppMessage>) tmp;
            }

            if (results.size() > 0) {
                // When grouping by thread, the session's matches are wrapped in a new ChatSession
                // whose last message is the first match.
                if (showAsThread) {
                    ChatSession fakeSession = new ChatSession(chatSession.getId(), chatSession.getName(), results, chatSession.getChatType());

                    fakeSession.setLastMessage(results.get(0));

                    matches.add(fakeSession);
                } else
                    matches.addAll(results);
            }
        }

        // Sessions are sorted with ContactSorter and loose messages with
        // MessageOrderComparator(2). A sorting exception is logged and the unsorted list is
        // returned.
        if (matches.size() > 0) {
            try {
                if (showAsThread)
                    Collections.sort((List) matches, new ContactSorter());
                else {
                    Collections.sort((List) matches, new MessageOrderComparator(2));
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }

        return matches;
    }

    /**
     * Concatenates robots (when enabled), phone contacts (only with READ_CONTACTS permission),
     * members and public accounts in that order without removing duplicates.
     */
    private List<Object> searchContacts() {
        List<Object> ret = new ArrayList();

        if (AppConstants.ROBOT_ENABLED) {
            ret.addAll(robotSearcher.searchFriends(keyword));
        }

        if (RTUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            ret.addAll(ContactManager.instance(context).search(keyword));
        }

        ret.addAll(memberHelper.search(keyword));

        ret.addAll(publicAccountSearcher.searchAccounts(keyword));

        return ret;
    }

    /**
     * Converts phone contacts, members and public accounts into one-to-one CurrentData, using a
     * public account's id as its mobile. Any other object yields a CurrentData with only its type
     * set.
     */
    private List<Object> toCurrentDataList() {
        List<Object> ret = new ArrayList();

        if (RTUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            ret.addAll(ContactManager.instance(context).search(keyword));
        }

        ret.addAll(memberHelper.search(keyword));

        ret.addAll(publicAccountSearcher.searchAccounts(keyword));

        List<Object> currentDatas = new ArrayList<>();
        for (Object obj : ret) {
            CurrentData cd = new CurrentData();
            cd.mType = ChatSession.ChatType.P2P;

            if (obj instanceof FriendData) {
                FriendData fd = (FriendData) obj;
                cd.name = fd.contactName;
                cd.mobile = fd.mobile;
            } else if (obj instanceof MemberData) {
                MemberData md = (MemberData) obj;
                cd.name = md.name;
                cd.mobile = md.mobile;
            } else if (obj instanceof PublicAccountData) {
                PublicAccountData pat = (PublicAccountData) obj;
                cd.name = pat.name;
                cd.mobile = pat.id;
            }

            currentDatas.add(cd);
        }

        return currentDatas;
    }

    /**
     * onPostExecute passes the hasMore value it computes, so the argument is false only when the
     * result code was "1".
     */
    public interface SearchListener {
        void onSearchFinished(boolean noMore);
    }
}
