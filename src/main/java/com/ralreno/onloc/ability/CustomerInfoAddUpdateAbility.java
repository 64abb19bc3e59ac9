/*
 * Drives the add-customer and edit-customer screen: it builds the list of form entries, fills them
 * from the local database, a picked contact, a photo or a location fix, then checks the input and
 * uploads it. findCustomerInfo has to run first, because it creates the entry fields that the
 * listener setters, readContactInfo, saveCustomInfo and the location code later read or write.
 * saveCustomInfo validates the fields, copies them into the shared cusInfo record and hands it to
 * transData, which uploads it and, on status "1", also writes it to the local database before
 * notifying the activity. Location fixes arrive through two listeners, are kept as text in
 * latitude and longitude, and reach the views through messages posted to mUIHandler.
 */
package com.ralreno.onloc.ability;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.activity.CustomerInfoAddUpdateActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.CustomerInfoTileOfAddEntry;
import com.ralreno.onloc.adapter.entry.DateInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.ImageUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.entry.AttrInfo;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.receiver.GoogleGPSBuilder;
import com.ralreno.onloc.receiver.Mars2Wgs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.CoordinateConverter2;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;

/**
 * 创建修改用户ability
 */
public class CustomerInfoAddUpdateAbility extends BaseAbility
{

	/* 经纬度定位相关变量begin */
	// 设置提示打开GPS
	public static final int SHOW_OPENGPS_DIALOG = 1;
	// 没有搜索到卫星
	public static final int NOT_FOUND_SATELLITE = 2;
	// 消息：定位超时6
	public static final int MESSAGE_LOCATION_OVERTIME = 6;
	// 消息：定位取得结果8
	public static final int MESSAGE_LOCATION_GET = 8;
	// 消息：重新定位10
	public static final int RELOC = 10;
	/* 经纬度定位相关变量end */
	public static final int phone_fail = 9;
	/**
	 * Set to the owning activity in the constructor; used to unregister the GPS listener in
	 * onDestroy and after a first GPS fix.
	 */
	public Context context;
	/* 属性 begin */
	// 属性
	public ArrayList<AttrInfo> attslist = new ArrayList<AttrInfo>();
	// 扩展属性信息EntryList类型
	public LinkedHashMap<String, BaseSelfControlInfoEntry> extensionInfos = new LinkedHashMap<String, BaseSelfControlInfoEntry>();
	/* 属性 end */

	/* EditText begin */
	// 头部标题信息
	public CustomerInfoTileOfAddEntry titleInfo;
	// 公司名
	public SimpleEditTextEntry companyEv;
	// 电话
	public SimpleEditTextEntry telephoneEv;
	// 邮政编码
	public SimpleEditTextEntry postEv;
	// 邮箱
	public SimpleEditTextEntry emailEv;
	// 地址
	public SimpleEditTextEntry addressEv;
	// 备注
	public SimpleEditTextEntry markEv;
	// 地址-省
	public SimpleEditTextEntry provinceEv;
	// 行业
	public SimpleEditTextEntry tradeEv;
	/* EditText end */

	// 经纬度
	public SimpleTextViewEntry longitudeTv;
	/**
	 * Besides showing the latitude, this entry carries the locate button, so
	 * setLocBtnOnClickListener depends on it having been built by findCustomerInfo.
	 */
	public SimpleTextViewEntry latitudeTv;
	// 用于系统精确定位的对象
	public LocationManager locationManager;
	/**
	 * Last fix as text, empty until a fix arrives; written by getLoc and bdListener, then read by
	 * the MESSAGE_LOCATION_GET handler, by readContactInfo and by the add-page branch of
	 * findCustomerInfo.
	 */
	public String latitude = "";
	public String longitude = "";

	// 头像图片
	public Bitmap b;
	// 数据库操作对象
	public CustomerInfoDbAdapter dbAdapter;

	/**
	 * One record shared across the screen: the edit branch of findCustomerInfo fills its stored
	 * fields (number, id, version, sync status and so on), saveCustomInfo overwrites the editable
	 * ones, and transData uploads and stores it, so values not edited on the form carry through to
	 * the save.
	 */
	public CustomerInfo cusInfo = new CustomerInfo();

	public CustomerInfoAddUpdateAbility(BaseActivity activity)
	{
		// The field initializers for locationListener, bdListener and mUIHandler have already run
		// at this point, so the listeners exist before any location request is made.
		super(activity);
		context = activity;
	}

	@Override
	public void initPreferences()
	{
	}

	@Override
	public void onDestroy()
	{
		// Unregisters the GPS listener so that no fix is delivered to this object after the screen
		// is gone.
		GoogleGPSBuilder.removeLocationListener(context, locationListener);
	}

	@Override
	public void initDatabase()
	{
		// Looks the adapter up by name and casts it; it must run before findCustomerInfo,
		// saveCustomInfo or an upload callback, all of which use dbAdapter.
		dbAdapter = (CustomerInfoDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter("CustomerInfoDbAdapter");
	}

	/**
	 * findCustomerInfo(生成“添加客户”或“编辑客户”页面的条目)
	 * 
	 */
	public ArrayList<BaseSelfControlInfoEntry> findCustomerInfo(int type, int customerId)
	{
		// Both collections are cleared so that calling this again rebuilds the extension entries
		// instead of adding to the old ones.
		attslist.clear();
		extensionInfos.clear();
		AttrInfo attrInfo = new AttrInfo();
		// Each row of this cursor describes one extension attribute: column 0 id, 1 name, 2 value
		// type, 3 maximum length.
		Cursor c = dbAdapter.findCostAttrSpecInfo2();
		if (c.moveToFirst())
		{
			int recordCount = c.getCount();
			for (int i = 0; i < recordCount; i++)
			{
				c.moveToPosition(i);
				attrInfo.set_id(c.getString(0));
				attrInfo.setName(c.getString(1));
				attrInfo.setValueType(c.getString(2));
				attrInfo.setValueLength(c.getInt(3));
				System.out.println("cursor.getInt(4)============" + c.getInt(4));
				attslist.add(attrInfo);

				// 值类型6：日期
				if ("6".endsWith(attrInfo.getValueType()))
				{
					// Extension entries are keyed by attribute id; because the map is a
					// LinkedHashMap they keep the cursor order, and that order is later used both
					// for display and for saving.
					extensionInfos.put(attrInfo.get_id() + "", new DateInfoEntry(StringUtil.toViewString(attrInfo.getName()), "", attrInfo.get_id(), mActivity));
				}
				else
				{
					// Non-date attributes become text fields that carry their value type and
					// length; saveCustomInfo reads these back to enforce the length limit and the
					// email ("5") and mobile ("3") checks.
					extensionInfos.put(attrInfo.get_id() + "", new SimpleEditTextEntry(StringUtil.toViewString(attrInfo.getName()), "", attrInfo.get_id(), mActivity, attrInfo
							.getValueType(), attrInfo.getValueLength()));
				}
			}
		}
		c.close();

		// type 1 fills the entries from the stored customer; any other value builds an empty add
		// form.
		ArrayList<BaseSelfControlInfoEntry> infos = new ArrayList<BaseSelfControlInfoEntry>();

		// type:0-添加页；1-编辑/查看页
		if (1 == type)
		{
			/*******
			 * 对客户表字段赋应该显示的值 begin
			 *******/
			Cursor cursor = dbAdapter.fetchCustBaseInfoById(customerId);
			// The fixed fields are rebuilt and cusInfo is filled only when the customer row exists
			// and its id column is not null.
			if (cursor.moveToFirst() && !cursor.isNull(0))
			{
				if (cursor.getBlob(4) != null)
				{
					// Column 4 holds the stored head image as bytes; it becomes the current bitmap
					// b, so a save without a new photo writes the same image back.
					b = ImageUtil.bytesToBimap(cursor.getBlob(4));
					titleInfo = new CustomerInfoTileOfAddEntry(cursor.getString(1), cursor.getString(2), b, mActivity);
				}
				else
				{
					titleInfo = new CustomerInfoTileOfAddEntry(cursor.getString(1), cursor.getString(2), null, mActivity);
				}
				// The fixed fields use tag id "-1", which keeps them apart from the extension
				// entries whose tag is the attribute id; the "4" and "5" arguments are value
				// types, with "5" being the same code treated as email for extension fields.
				companyEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_company), cursor.getString(6), "-1", mActivity, null, CustomerInfo.COMPANY_LENGTH);
				telephoneEv = new SimpleEditTextEntry(mActivity.getString(R.string.telephone), cursor.getString(7), "-1", mActivity, "4",
						CustomerInfo.TELEPHONE_LENGTH);
				postEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_post), cursor.getString(3), "-1", mActivity, null, CustomerInfo.POST_LENGTH);
				emailEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_email), cursor.getString(8), "-1", mActivity, "5",
						CustomerInfo.EMAIL_LENGTH);
				addressEv = new SimpleEditTextEntry(mActivity.getString(R.string.address), cursor.getString(9), "-1", mActivity, null, CustomerInfo.ADDRESS_LENGTH);
				longitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude), cursor.getString(12), mActivity);
				latitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude), cursor.getString(13), mActivity, 2);
				provinceEv = new SimpleEditTextEntry(mActivity.getString(R.string.province), cursor.getString(18), "-1", mActivity, null, CustomerInfo.ADDRESS_LENGTH);
				tradeEv = new SimpleEditTextEntry(mActivity.getString(R.string.trade), cursor.getString(19), "-1", mActivity, null, CustomerInfo.ADDRESS_LENGTH);

				// 赋值给cusInfo
				cusInfo.setNumber(cursor.getString(5));
				// Column 0 is parsed as an int, so a non-numeric id would throw here.
				cusInfo.setId(Integer.parseInt(cursor.getString(0)));
				cusInfo.setLongitude(cursor.getString(12));
				cusInfo.setLatitude(cursor.getString(13));
				cusInfo.setVersion(cursor.getString(14));
				cusInfo.setSynchStatus(cursor.getString(15));
				cusInfo.setCustomNo(cursor.getString(16));
				cusInfo.setIsDefaultCustomer(cursor.getString(17));
				cusInfo.setProvince(cursor.getString(18));
				cusInfo.setTrade(cursor.getString(19));

			}
			cursor.close();
			/*********
			 * 对客户表字段赋应该显示的值 end
			 *********/

			/*****
			 * 对客户扩展属性字段赋值 begin
			 *******/
			Cursor cu = dbAdapter.fetchCustExtensionInfoById(customerId);
			// Each row gives an attribute id in column 0 and its stored value in column 3; an id
			// with no matching entry yields null, which fails both instanceof tests and is
			// skipped.
			if (cu.moveToFirst())
			{
				int count = cu.getCount();
				for (int i = 0; i < count; i++)
				{
					cu.moveToPosition(i);
					String id = cu.getString(0);
					BaseSelfControlInfoEntry entry = extensionInfos.get(id);
					if (entry instanceof SimpleEditTextEntry)
					{
						((SimpleEditTextEntry) entry).setValue(cu.getString(3));
					}
					else if (entry instanceof DateInfoEntry)
					{
						((DateInfoEntry) entry).setValue(cu.getString(3));
					}
				}
			}
			cu.close();
			/*****
			 * 对客户扩展属性字段赋值 end
			 *******/
		}
		else
		{
			// The add page starts with empty fields; only the coordinate rows depend on the
			// current location state.
			titleInfo = new CustomerInfoTileOfAddEntry("", "", null, mActivity);
			postEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_post), "", "-1", mActivity, null, CustomerInfo.POST_LENGTH);
			companyEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_company), "", "-1", mActivity, null, CustomerInfo.COMPANY_LENGTH);
			telephoneEv = new SimpleEditTextEntry(mActivity.getString(R.string.telephone), "", "-1", mActivity, "4", CustomerInfo.TELEPHONE_LENGTH);
			addressEv = new SimpleEditTextEntry(mActivity.getString(R.string.address), "", "-1", mActivity, null, CustomerInfo.ADDRESS_LENGTH);
			String longitude2 = null;
			// flag 1 (not yet located) shows the tap-to-locate tip, 2 (failed) shows the error
			// tip, and anything else shows the last fix text; for example, after a successful fix
			// flag is 3 and the stored longitude string is shown.
			if (flag == 1)
				longitude2 = mActivity.getString(R.string.tip_location_onclick);
			else if (flag == 2)
				longitude2 = mActivity.getString(R.string.tip_location_err);
			else
				longitude2 = longitude;
			longitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude), longitude2, mActivity);

			String Latitude2 = null;
			if (flag == 1)
				Latitude2 = mActivity.getString(R.string.tip_location_onclick);
			else if (flag == 2)
				Latitude2 = mActivity.getString(R.string.tip_location_err);
			else
				Latitude2 = latitude;
			latitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude), Latitude2, mActivity, 2);
			emailEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_email), "", "-1", mActivity, "5", CustomerInfo.EMAIL_LENGTH);
			provinceEv = new SimpleEditTextEntry(mActivity.getString(R.string.province), "", "-1", mActivity, null, CustomerInfo.ADDRESS_LENGTH);
			tradeEv = new SimpleEditTextEntry(mActivity.getString(R.string.trade), "", "-1", mActivity, null, CustomerInfo.ADDRESS_LENGTH);

		}

		// The returned list always follows this fixed order of ten standard entries, followed by
		// the extension entries in the order they were read.
		infos.add(titleInfo);
		infos.add(postEv);
		infos.add(companyEv);
		infos.add(telephoneEv);
		infos.add(addressEv);
		infos.add(longitudeTv);
		infos.add(latitudeTv);
		infos.add(emailEv);
		infos.add(provinceEv);
		infos.add(tradeEv);
		for (Map.Entry<String, BaseSelfControlInfoEntry> titleInfoEntry : extensionInfos.entrySet())
		{
			infos.add(titleInfoEntry.getValue());
		}

		return infos;
	}

	/**
	 * 设置头像点击监听
	 * 
	 * @param listener
	 */
	public void setPhotoOnClickListener(View.OnClickListener listener)
	{
		// Needs titleInfo, so it is only valid after findCustomerInfo has built the entries.
		titleInfo.setPhotoOnClickListener(listener);
	}

	/**
	 * setLocBtnOnClickListener
	 * 
	 * @param listener
	 */
	public void setLocBtnOnClickListener(View.OnClickListener listener)
	{
		latitudeTv.setLocBtnOnClickListener(listener);
	}

	// 读联系人信息
	public void readContactInfo(Intent intent)
	{
		// The intent is a contact-picker result whose data URI points to one contact; a null URI
		// means nothing was picked and the form is left untouched.
		Uri contactUri = intent.getData();
		// 选择过后取得联系人信息
		if (contactUri != null)
		{
			try
			{
				Cursor cursor = mActivity.managedQuery(contactUri, null, null, null, null);
				cursor.moveToFirst();

				String contactName = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
				int contactId = cursor.getInt(cursor.getColumnIndex(Contacts._ID));

				String telphone = "";
				String homeTelphone = "";
				String companyTelphone = "";

				// Every number of the contact is visited: a mobile number goes to the title phone
				// field and any other type to the telephone field, so when there are several of
				// one kind the last one read wins.
				Cursor phones = mActivity.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);

				int phoneNum = phones.getCount();

				for (int i = 0; i < phoneNum; i++)
				{
					phones.moveToPosition(i);
					int type = phones.getInt(phones.getColumnIndex(Phone.TYPE));
					String phoneNuber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
					// 手机号填入手机栏，其余号码填入电话栏
					if (type == Phone.TYPE_MOBILE)
						telphone = phoneNuber;
					else
						homeTelphone = phoneNuber;
				}

				Long photoId = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts.PHOTO_ID));
				// The previous head bitmap is recycled before it is replaced, whether or not the
				// contact has a photo.
				if (b != null && !b.isRecycled())
				{
					b.recycle();
				}
				if (photoId > 0)
				{
					Uri person = Contacts.CONTENT_URI;
					Uri uri = ContentUris.withAppendedId(person, contactId);
					// A contact photo is only loaded when PHOTO_ID is positive; otherwise the view
					// goes back to the default add-photo image while b keeps the recycled bitmap,
					// which saveCustomInfo then skips.
					b = BitmapFactory.decodeStream(Contacts.openContactPhotoInputStream(mActivity.getContentResolver(), uri));
					titleInfo.getPhotoIv().setImageBitmap(b);
				}
				else
				{
					titleInfo.getPhotoIv().setImageResource(R.drawable.w_common_add_photo);
				}

				// 取得公司名称
				String where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'";
				String[] organizationWhereParams = new String[] { contactId + "" };
				Cursor organizationCursor = mActivity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID,
						ContactsContract.CommonDataKinds.Organization.COMPANY, ContactsContract.CommonDataKinds.Organization.TITLE }, where, organizationWhereParams, null);
				String company = "";
				String post = "";

				// Only the first organization row is used; its TITLE column fills the post field.
				if (organizationCursor.moveToFirst())
				{
					company = organizationCursor.getString(organizationCursor.getColumnIndex(Organization.COMPANY));
					post = organizationCursor.getString(organizationCursor.getColumnIndex(Organization.TITLE));
				}

				// 取得邮箱
				Cursor emailCursor = mActivity.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null,
						null);

				String emailAddress = null;

				if (emailCursor.moveToFirst())
				{
					emailAddress = emailCursor.getString(emailCursor.getColumnIndex(CommonDataKinds.Email.DATA1));
				}

				// 取得地址信息
				Cursor addressCursor = mActivity.getContentResolver().query(CommonDataKinds.StructuredPostal.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
						null, null);

				String address = "";

				if (addressCursor.moveToFirst())
				{
					address = addressCursor.getString(addressCursor.getColumnIndex(CommonDataKinds.StructuredPostal.DATA));
				}

				// The form fields are only written after every query has succeeded, so an
				// exception leaves them as they were, although the photo may already have changed
				// above.
				titleInfo.getNameEv().setText(contactName);
				titleInfo.getPhoneEv().setText(telphone);
				telephoneEv.getValueEt().setText(homeTelphone);
				companyEv.getValueEt().setText(company);
				// The coordinate rows are reset to the last fix text, since picking a contact does
				// not change the location.
				longitudeTv.getValueTv().setText(longitude);
				latitudeTv.getValueTv().setText(latitude);
				postEv.getValueEt().setText(post);
				emailEv.getValueEt().setText(emailAddress);
				addressEv.getValueEt().setText(address);

			}
			catch (Exception e)
			{
				// Any failure while reading the contact, such as a missing column, ends up in this
				// single short toast.
				Toast.makeText(mActivity, mActivity.getString(R.string.read_contact_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 读照片信息
	public void readPhotoInfo(Intent data)
	{
		// The picked photo is expected as a Bitmap parcelable under the "data" extra; without
		// extras nothing changes.
		Bundle bundle = data.getExtras();

		if (bundle != null)
		{
			Bitmap bitMap = bundle.getParcelable("data");

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitMap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			// The new bitmap becomes b and is what saveCustomInfo converts to bytes on save.
			b = bitMap;

			titleInfo.getPhotoIv().setImageBitmap(b);
		}
	}

	// 清除头像信息
	public void clearPhotoInfo()
	{
		// b is recycled but not set to null, so saveCustomInfo's isRecycled check is what keeps a
		// cleared photo out of the record.
		if (b != null && !b.isRecycled())
		{
			b.recycle();
		}
		titleInfo.getPhotoIv().setImageResource(R.drawable.w_common_add_photo);
	}

	/**
	 * saveCustomInfo(保存自定义新增控件信息)
	 * 
	 */
	public void saveCustomInfo(int type, int customerId)
	{
		// sim is stored in a field rather than a local because the final mobile-number check reads
		// it after validation.
		String name = titleInfo.getNameEv().getText().toString();
		sim = titleInfo.getPhoneEv().getText().toString();
		String address = addressEv.getValueEt().getText().toString();
		String email = emailEv.getValueEt().getText().toString();
		String company = companyEv.getValueEt().getText().toString();
		String longit = longitudeTv.getValueTv().getText().toString();
		String latit = latitudeTv.getValueTv().getText().toString();
		String postStr = postEv.getValueEt().getText().toString();
		String phone = telephoneEv.getValueEt().getText().toString();
		String province = provinceEv.getValueEt().getText().toString();
		String trade = tradeEv.getValueEt().getText().toString();
		// A record marked as default customer ("1", surrounding spaces ignored) is never saved
		// from this screen.
		if (cusInfo.getIsDefaultCustomer() != null)
		{
			if (cusInfo.getIsDefaultCustomer().trim().equals("1"))
			{
				Toast.makeText(mActivity, "嗨，默认客户不支持修改噢", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Checks run in a fixed order and the first failure shows its toast and stops the save;
		// name, mobile and address are required, while company, post, telephone and email are only
		// checked when filled in.
		if (StringUtil.isNull(name) || (StringUtil.length(name) > CustomerInfo.NAME_LENGTH))
		{
			Toast.makeText(mActivity, mActivity.getString(R.string.name_error_info), Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isNull(sim) || (StringUtil.length(sim) > CustomerInfo.MOBILE_LENGTH))
		{
			Toast.makeText(mActivity, mActivity.getString(R.string.sim_error_info), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtil.isNull(company) && (StringUtil.length(company) > CustomerInfo.COMPANY_LENGTH))
		{
			Toast.makeText(mActivity, mActivity.getString(R.string.company_error_info), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtil.isNull(postStr) && (StringUtil.length(postStr) > CustomerInfo.POST_LENGTH))
		{
			Toast.makeText(mActivity, mActivity.getString(R.string.post_error_info), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtil.isNull(phone) && (StringUtil.length(phone) > CustomerInfo.TELEPHONE_LENGTH))
		{
			Toast.makeText(mActivity, mActivity.getString(R.string.telephone_error_info), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtil.isNull(email))
		{
			if (!StringUtil.isEmail(email) || (StringUtil.length(email) > CustomerInfo.EMAIL_LENGTH))
			{
				Toast.makeText(mActivity, mActivity.getString(R.string.email_error_info), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (StringUtil.isNull(address) || (StringUtil.length(address) > CustomerInfo.ADDRESS_LENGTH))
		{
			Toast.makeText(mActivity, mActivity.getString(R.string.address_error_info), Toast.LENGTH_SHORT).show();
			return;
		}

		// The coordinate views can hold tip text such as the location error message; anything not
		// numeric is saved as an empty string instead.
		if (!StringUtil.isNum(longit))
			longit = "";
		if (!StringUtil.isNum(latit))
			latit = "";

		// Extension text fields are checked here: a value of type "5" must be an email and one of
		// type "3" a mobile number when not empty; date entries are not checked.
		for (Map.Entry<String, BaseSelfControlInfoEntry> titleInfoEntry : extensionInfos.entrySet())
		{
			BaseSelfControlInfoEntry entry = titleInfoEntry.getValue();
			if (entry instanceof SimpleEditTextEntry)
			{
				SimpleEditTextEntry sEditTextEntry = (SimpleEditTextEntry) entry;
				String type2 = sEditTextEntry.getType();
				String value = sEditTextEntry.getValueEt().getText().toString();
				Integer length2 = sEditTextEntry.getLength();
				if (length2 != null && length2 > 0 && (StringUtil.length(value) > length2))
				{
					Toast.makeText(mActivity, "嗨，" + sEditTextEntry.getName().replace(" ", "") + "长度超过" + length2 + "位限制", Toast.LENGTH_SHORT).show();
				}

				// 值类型5：邮箱
				if ("5".equals(type2))
				{
					if (!StringUtil.isNull(value) && !StringUtil.isEmail(value))
					{
						Toast.makeText(mActivity, "嗨，请输入的" + sEditTextEntry.getName().replace(" ", "") + "信息", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// 值类型3：手机号
				else if ("3".equals(type2))
				{
					if (!StringUtil.isNull(value) && !StringUtil.isMobilePhone(value))
					{
						Toast.makeText(mActivity, "嗨，请输入的" + sEditTextEntry.getName().replace(" ", "") + "信息", Toast.LENGTH_SHORT).show();
						return;
					}

				}
			}
		}

		cusInfo.setName(name);
		cusInfo.setSim(sim);
		cusInfo.setCompany(companyEv.getValueEt().getText().toString());
		cusInfo.setEmail(email);
		cusInfo.setTelephone(telephoneEv.getValueEt().getText().toString());
		cusInfo.setPost(postEv.getValueEt().getText().toString());
		cusInfo.setAddress(address);
		cusInfo.setLongitude(longit);
		cusInfo.setLatitude(latit);
		cusInfo.setProvince(province);
		cusInfo.setTrade(trade);
		cusInfo.setStatus("1");
		if (b != null && !b.isRecycled())
		{
			cusInfo.setIconBy(ImageUtil.bitmapToBytes(b));
		}

		// Attributes are cleared before being rebuilt from the current entries so that a repeated
		// save does not add them twice; each attribute is stored as its tag id and the text in its
		// field.
		cusInfo.clearAttrInfo();
		for (Map.Entry<String, BaseSelfControlInfoEntry> titleInfoEntry : extensionInfos.entrySet())
		{
			BaseSelfControlInfoEntry entry = titleInfoEntry.getValue();
			if (entry instanceof SimpleEditTextEntry)
			{
				SimpleEditTextEntry sEditTextEntry = (SimpleEditTextEntry) entry;
				String id = sEditTextEntry.getTagId();
				String value = sEditTextEntry.getValueEt().getText().toString();
				cusInfo.addAttrInfo(new AttrInfo(id, value));
			}
			else if (entry instanceof DateInfoEntry)
			{
				DateInfoEntry dEditTextEntry = (DateInfoEntry) entry;
				String id = dEditTextEntry.getTagId();
				String value = dEditTextEntry.getValueEt().getText().toString();
				cusInfo.addAttrInfo(new AttrInfo(id, value));
			}
		}
		// The mobile number is only length-checked above; a value such as "12345" passes that
		// check but fails isMobilePhone, so the user is asked to confirm before the upload goes
		// ahead.
		if (!StringUtil.isMobilePhone(sim))
			wrongPhone(type);
		else
			transData(type);

	}

	/**
	 * Filled from the title phone field at the start of saveCustomInfo.
	 */
	public String sim;

	private void wrongPhone(final int type)
	{
		// The dialog cannot be cancelled by touching outside or pressing back; the confirm button
		// continues with the upload and the cancel button only closes the dialog, leaving the form
		// as it is.
		new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(mActivity.getResources().getString(R.string.tip_motion))
				.setMessage(mActivity.getResources().getString(R.string.phoneerror)).setNegativeButton(mActivity.getResources().getString(R.string.w_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						transData(type);
					}
				}).setPositiveButton(mActivity.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Only type 0 (add) and 1 (edit) upload anything; other values do nothing.
	 */
	private void transData(int type)
	{
		// 发送信息运维服务器同步数据
		// type:0-添加页；1-编辑/查看页
		if (0 == type)
		{
			new NetInterfaceWithUI(mActivity, new NetInterfaceWithUI.NetInterfaceListener()
			{

				public void finish(NetInterfaceStatusDataStruct struct)
				{
					String status = struct.getStatus();
					Message msg = new Message();
					if ("1".equals(status))
					{
						// On success the server's reply object is taken as the new customer number
						// and set on cusInfo before the local insert, so the stored row carries
						// it.
						String customerId = (String) struct.getObj();
						cusInfo.setNumber(customerId);
						dbAdapter.saveCustomInfo(cusInfo);
						// what 0 reports success and 1 failure; in both cases the server message
						// text goes in obj for the activity to show.
						msg.what = 0;
						msg.obj = struct.getMessage();
						((CustomerInfoAddUpdateActivity) mActivity).sendEmptyMessage(msg);
					}
					else
					{
						msg.what = 1;
						msg.obj = struct.getMessage();
						((CustomerInfoAddUpdateActivity) mActivity).sendEmptyMessage(msg);
					}
				}
			}).customerInfoAddUpload(cusInfo);
		}
		else if (1 == type)
		{
			new NetInterfaceWithUI(mActivity, new NetInterfaceWithUI.NetInterfaceListener()
			{
				public void finish(NetInterfaceStatusDataStruct struct)
				{
					String status = struct.getStatus();
					Message msg = new Message();
					if ("1".equals(status))
					{
						// Edits are written to the local database only after the server accepts
						// them, so a failed upload leaves the stored customer unchanged.
						dbAdapter.changeCustomInfo(cusInfo);
						msg.what = 0;
						msg.obj = struct.getMessage();
						((CustomerInfoAddUpdateActivity) mActivity).sendEmptyMessage(msg);
					}
					else
					{
						msg.what = 1;
						msg.obj = struct.getMessage();
						((CustomerInfoAddUpdateActivity) mActivity).sendEmptyMessage(msg);
					}
				}
			}).customerInfoUpdateUpload(cusInfo);
		}
	}

	/**
	 * 描述：更新至最新的位置
	 */
	private void updateToNewLocation(LocationInfo2 location)
	{
		// A null location is ignored; an empty formatted coordinate shows the still-locating tip
		// in place of a number.
		if (location != null)
		{
			double latitude2 = location.getLatitude();
			double longitude2 = location.getLongitude();

			String lat = StringUtil.parseStringFromDouble(latitude2);
			String lon = StringUtil.parseStringFromDouble(longitude2);
			if (lat != null && lat.length() > 0)
				latitudeTv.setValue(lat);
			else
				latitudeTv.setValue(mActivity.getString(R.string.tip_location_geting));

			if (lon != null && lon.length() > 0)
				longitudeTv.setValue(lon);
			else
				longitudeTv.setValue(mActivity.getString(R.string.tip_location_geting));
		}
	}

	public Thread locationOvertimeThread; // 超时线程
	/**
	 * Set to 1 when a location request starts, 2 by the timeout message and 3 on a fix;
	 * findCustomerInfo reads it to choose the text for the coordinate rows.
	 */
	public int flag = 1; // 定位状态：1-未定位，2-定位失败，3-定位成功

	/**
	 * 描述：开始定位
	 */
	public void startLocationListener()
	{
		// With the GPS-only setting, a fix comes either from locationListener or from the
		// cached-location callback, and both go through getLoc; without GPS turned on, only the
		// open-GPS dialog is requested.
		if (OnlocContants.ONLY_GPS_LOC)
		{
			// 只有开启了GPS功能，才可以去获取位置的坐标信息
			if (GoogleGPSBuilder.isGPSOpen(mActivity))
			{
				GoogleGPSBuilder.getLocation1(mActivity, locationListener, new GoogleGPSBuilder.OfflineLocationListener()
				{

					@Override
					public void offlineLocation(Location location)
					{
						getLoc(location);
						Log.debug(AppConfig.LOCATION_LOG_TAG, "通过缓存获取");
					}
				});
			}
			else
			{
				Message message = new Message();
				message.what = SHOW_OPENGPS_DIALOG;
				mUIHandler.sendMessage(message);
			}
		}
		else
		{
			// The other path shows the last fix if there is one, or the still-locating tip, and
			// then starts LocationService with bdListener.
			flag = 1;
			if (latitude != null && latitude.length() > 0)
				latitudeTv.setValue(latitude);
			else
				latitudeTv.setValue(mActivity.getString(R.string.tip_location_geting));

			if (longitude != null && longitude.length() > 0)
				longitudeTv.setValue(longitude);
			else
				longitudeTv.setValue(mActivity.getString(R.string.tip_location_geting));

			initLoc();
		}

	}

	public void stopLocationListener()
	{
		// Interrupts the timeout thread only when one has been set, then stops the LocationService
		// request for bdListener.
		if (locationOvertimeThread != null)
		{
			locationOvertimeThread.interrupt();
		}
		LocationService.getInstance().stopLocation(bdListener);
	}

	private void getLoc(Location location)
	{
		// A null location posts the timeout message and then a retry message; the handler runs
		// them in that order, showing the error first and then registering locationListener for
		// GPS updates.
		if (location == null)
		{
			Log.debug(AppConfig.LOCATION_LOG_TAG, "google定位失败原因location = null");
			mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
			mUIHandler.sendEmptyMessage(RELOC);
			return;
		}
		else
			flag = 3;
		// The fix is stored as text, and the views are updated only when the handler receives
		// MESSAGE_LOCATION_GET.
		latitude = StringUtil.parseStringFromDouble(location.getLatitude());
		longitude = StringUtil.parseStringFromDouble(location.getLongitude());
		Log.debug(AppConfig.LOCATION_LOG_TAG, "google 定位成功" + " latitude=" + latitude + " longitude=" + longitude + "时间:" + StringUtil.getNowTime(new Date()));
		mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
	}

	public LocationListener locationListener = new LocationListener()
	{

		public void onLocationChanged(Location location)
		{
			// After the first fix the listener removes itself, so it delivers at most one location
			// for each registration.
			getLoc(location);
			Log.debug(AppConfig.LOCATION_LOG_TAG, "通过GPS获取");
			GoogleGPSBuilder.removeLocationListener(context, locationListener);
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};

	public LocationListener2 bdListener = new LocationListener2()
	{
		@Override
		public void locFinish(LocationInfo2 location2)
		{
			// A null result and a result that is neither a GPS nor a network fix are both handled
			// as a timeout, which stops the request and shows the error text.
			if (location2 == null)
			{
				Log.debug(AppConfig.LOCATION_LOG_TAG, "定位失败原因location = null");
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return;
			}

			if (LocationService.isGpsLocation(location2) || LocationService.isNetworkLocation(location2))
			{
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location2.getTime());
				sb.append("\\error code : ");
				sb.append(location2.getErrorCode());
				sb.append("\\latitude : ");
				sb.append(location2.getLatitude());
				sb.append("\\lontitude : ");
				sb.append(location2.getLongitude());
				sb.append("\\radius : ");
				sb.append(location2.getRadius());
				if (LocationService.isGpsLocation(location2))
				{
					sb.append("\\speed : ");
					sb.append(location2.getSpeed());
					sb.append("\\satellite : ");
					sb.append(location2.getSatelliteCount());
				}
				else if (LocationService.isNetworkLocation(location2))
				{
					sb.append("\\addr : ");
					sb.append(location2.getAddress());

				}
				Log.debug(AppConfig.LOCATION_LOG_TAG, "sb.toString()=" + sb.toString());
				flag = 3;
				// 定位结果的经纬度先转换为02坐标，再转换为WGS84经纬度
				double[] ds = CoordinateConverter2.toGcj02(location2.getLatitude(), location2.getLongitude());
				latitude = ds[0] + "";
				longitude = ds[1] + "";
				String wgsLatLon02WGS84 = longitude + "," + latitude;
				String latlon02To84 = Mars2Wgs.latlon02To84(wgsLatLon02WGS84);
				// The converted text is used only when it contains a comma after its first
				// character, so for example "116.39,39.91" gives longitude "116.39" and latitude
				// "39.91"; a null or comma-less result keeps the toGcj02 values.
				if (latlon02To84 != null && latlon02To84.indexOf(",") > 0)
				{
					longitude = latlon02To84.substring(0, latlon02To84.indexOf(","));
					latitude = latlon02To84.substring(latlon02To84.indexOf(",") + 1);
				}
				Log.debug(AppConfig.LOCATION_LOG_TAG, "经纬度转换前=" + wgsLatLon02WGS84 + " 后=" + latlon02To84 + " longitude=" + longitude + " latitude=" + latitude);

				// The views are updated by the handler, which calls stopLocationListener as well,
				// so stopping happens twice for a successful fix.
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
				// 停止定位
				stopLocationListener();
			}
			else
			{
				Log.debug(AppConfig.LOCATION_LOG_TAG, "定位失败原因=" + location2.getErrorCode());
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
			}
		}
	};

	private void initLoc()
	{
		// 发起定位服务
		LocationService.getInstance().startLocation(null, bdListener);
	}

	/**
	 *
	 * 描述：主线程（UI线程）对预定义消息的处理
	 *
	 */
	public class UIHandler extends Handler
	{
		/**
		 * The no-argument Handler constructor binds to the Looper of the thread that creates this
		 * object; since mUIHandler is a field initializer, that is the thread that constructs the
		 * ability.
		 */
		private UIHandler()
		{
		}

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_LOCATION_GET: // 取得位置
					// Stopping before showing the values ensures a later callback from
					// LocationService cannot overwrite the coordinates just shown.
					stopLocationListener();
					longitudeTv.setValue(longitude);
					latitudeTv.setValue(latitude);
					break;
				case MESSAGE_LOCATION_OVERTIME: // 超时不能定位
					stopLocationListener();
					// Marking the failure lets a rebuilt add form show the error tip in place of
					// coordinates.
					flag = 2;
					longitudeTv.setValue(mActivity.getString(R.string.tip_location_err));
					latitudeTv.setValue(mActivity.getString(R.string.tip_location_err));
					break;
				case RELOC:// 重新定位
					locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
					// Requests GPS updates at most every 100000 ms or 500 m of movement;
					// locationListener removes itself after its first fix.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100000, 500, locationListener);
					break;
				case SHOW_OPENGPS_DIALOG: // 如果没有打开GPS，提示打开GPS
					new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("提示").setMessage("没有打开GPS,请点击设置打开GPS,然后重新定位")
							.setNegativeButton("设置", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface arg0, int which)
								{
									Intent i = new Intent();
									// The location settings screen is tried first; if no activity
									// handles it, the general settings screen is tried, and a
									// failure there is ignored, so the dialog simply closes.
									i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try
									{
										mActivity.startActivity(i);
									}
									catch (ActivityNotFoundException e)
									{
										i.setAction(Settings.ACTION_SETTINGS);
										try
										{
											mActivity.startActivity(i);
										}
										catch (Exception e2)
										{

										}
									}
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							}).create().show();
					break;
				case NOT_FOUND_SATELLITE:// 没找到卫星
					// Shows a non-cancellable notice with a single button that just closes it.
					new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("提示").setMessage("GPS信号太差,没有搜到卫星,请在室外或者信号好的地方重试.").setPositiveButton("知道了", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create().show();
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Created during field initialization, after both listeners, so every location message is
	 * handled on the creating thread, which is where the entry views are updated.
	 */
	public UIHandler mUIHandler = new UIHandler();

}
