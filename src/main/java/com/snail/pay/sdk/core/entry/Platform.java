/*
 * Holds one selectable payment entry and builds it from either of two server formats: a header
 * array plus one data row whose columns are matched by name, or a single JSON object text. Both
 * constructors catch and log any exception, so bad input yields a partly filled object rather than
 * a failure. When several platform ids are offered, one is drawn at random per construction, so
 * two objects built from the same row can differ. Sub-entries live in subPlatforms, which
 * Platforms fills after construction.
 */
package com.snail.pay.sdk.core.entry;

import android.text.TextUtils;

import com.snail.pay.sdk.core.PayConst;
import com.snail.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

//游戏币购买支付平台信息
public class Platform {
	private String TAG = "SNAILSDK_PayStates_Platform";
	protected int id;//平台id
	protected String name;//平台名称
	protected String description;//平台描述
	protected String imageName;//平台图标

	protected String subImageName;//子平台图标

	protected int platformId;//平台编号
	protected String platformTelephone;//支付平台客服电话
	protected String processMode;//支付模式
	protected String isNew;
	protected String extra;
	protected String isEntry;//是否入口
	protected String content;
	/**
	 * Defaults to "0" when no cDirectPayment column is present.
	 */
	protected String cDirectPayment="0";
	protected int subPlatformId;

	/**
	 * Starts empty so callers can add to it without a null check; setSubPlatforms replaces the
	 * list itself, not its contents.
	 */
	protected List<Platform> subPlatforms = new ArrayList<>();

	public int getSubPlatformId() {
		return subPlatformId;
	}

	public void setSubPlatformId(int subPlatformId){
		this.subPlatformId = subPlatformId;
	}
	/**
	 * Appends a suffix to subImageName. For example, "snailpay_icon_sub_wnykt" gives
	 * "snailpay_icon_sub_wnykt_pressd", which is the shape of the drawable names in CoreRes. If
	 * subImageName is unset, the result starts with "null".
	 */
	public String getPressdImage(){
		return subImageName+"_pressd";
	}
	/**
	 * For example, "snailpay_icon_sub_wnykt" gives "snailpay_icon_sub_wnykt_normal_selector".
	 */
	public String getNormalImage(){
		return subImageName+"_normal"+"_selector";
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * True only for the exact text "1"; null, "0" and " 1" are all false.
	 */
	public boolean getIsNew() {
		return "1".equals(isNew);
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public int getPlatformId() {
		return platformId;
	}
	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}
	public String getPlatformTelephone() {
		return platformTelephone;
	}
	public void setPlatformTelephone(String platformTelephone) {
		this.platformTelephone = platformTelephone;
	}
	public String getProcessMode() {
		return processMode;
	}
	public void setProcessMode(String processMode) {
		this.processMode = processMode;
	}

	/**
	 * Same rule as getIsNew: only the exact text "1" counts.
	 */
	public boolean getIsEntry() {
		return "1".equals(isEntry);
	}

	public void setIsEntry(String isEntry) {
		this.isEntry = isEntry;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<Platform> getSubPlatforms() {
		return subPlatforms;
	}
	public void setSubPlatforms(List<Platform> subPlatforms) {
		this.subPlatforms = subPlatforms;
	}
	public String getSubImageName() {
		return subImageName;
	}
	public void setSubImageName(String subImageName) {
		this.subImageName = subImageName;
	}

	public String getcDirectPayment() {
		return cDirectPayment;
	}

	public void setcDirectPayment(String cDirectPayment) {
		this.cDirectPayment = cDirectPayment;
	}

	/**
	 * header names the columns and data is one row. Entry i of data is read according to the name
	 * at position i of header, so both arrays must share one order and data must be at least as
	 * long as header. The loop stops at the first exception, so columns after a bad value keep
	 * their defaults.
	 */
	public Platform(JSONArray array, JSONArray data) {
		try
		{
			for (int i = 0; i < array.length(); i++)
			{
				// cStatus, iOrder, dUpdate, dCreate, iPlatformId and cVersion are matched only to
				// be ignored; the platform number comes from cPayPlatformId instead.
				if (array.get(i).equals("sDescription")) {
					setDescription(data.getString(i));
				}
				else if (array.get(i).equals("cStatus")) {
				}
				else if (array.get(i).equals("iId")) {
					setId(data.getInt(i));
				}
				else if (array.get(i).equals("sName")) {
					setName(data.getString(i));
				}
				else if (array.get(i).equals("iOrder")) {
				}
				else if (array.get(i).equals("sContent"))
				{
					setContent(data.getString(i));
				}
				else if ((array.get(i).equals("dUpdate")) || (array.get(i).equals("dCreate")) || (array.get(i).equals("iPlatformId")) || (array.get(i).equals("cVersion")))
				{
				}
				else if (array.get(i).equals("cImageName"))
				{
					setImageName(data.getString(i));
				}
				else if (array.get(i).equals("cSubImageName"))
				{
					this.setSubImageName(data.getString(i));
				}
				else if (array.get(i).equals("cPayPlatformId")) {
					String platformIds = data.getString(i);
					String[] ids = platformIds.split(",");
					Random random = new Random();
					// The ids are comma separated, such as "3,7,9". nextInt(10) gives 0 to 9, and
					// the modulo maps that onto the list, so with three ids index 0 comes from
					// draws 0, 3, 6 and 9, and indexes 1 and 2 from three draws each. Only the
					// first ten ids can be chosen. A non-numeric id throws and ends the loop.
					int index = random.nextInt(10) % ids.length;
					int platId = Integer.parseInt(ids[index]);

					setPlatformId(platId);
					// A fixed service telephone is set only for the platform constants tested
					// here; any other platform leaves platformTelephone null.
					if (platId == PayConst.Platform.TYPE_QUICK_MONEY_PAY) {
						this.setPlatformTelephone("4006155799");
					}
					else if (platId == PayConst.Platform.TYPE_UPOMP) {
						this.setPlatformTelephone("95516");
					}
					else if (platId == PayConst.Platform.TYPE_ALIPAY_APP) {
						this.setPlatformTelephone("95188");
					}
					else if ((platId == PayConst.Platform.TYPE_WECHAT) || (platId == PayConst.Platform.TYPE_QQ_PAY)) {
						this.setPlatformTelephone("0755-86013860");
					}
				}
				else if (array.get(i).equals("sExtra"))
				{
					// sExtra must be a JSON object text. If it does not parse, the exception skips
					// setExtra and ends the loop, so extra stays null.
					JSONObject jObj = new JSONObject(data.getString(i));
					if (jObj.has("cSubPayPlatformId")) {
						// An absent or empty cSubPayPlatformId keeps subPlatformId at 0.
						if (!TextUtils.isEmpty(jObj.getString("cSubPayPlatformId"))) {
							this.setSubPlatformId(jObj.getInt("cSubPayPlatformId"));
						}
					}
					setExtra(data.getString(i));

				}
				else if (array.get(i).equals("cIsNew"))
				{
					setIsNew(data.getString(i));
				}
				else if (array.get(i).equals("cIsEntry"))
				{
					setIsEntry(data.getString(i));
				}else if(array.get(i).equals("cDirectPayment")){
					setcDirectPayment(data.getString(i));
				}
			}
		}catch (Exception e)
		{
			// Only the message is logged; the caller gets the object as filled so far, with no
			// sign of the failure.
			LogUtil.e(TAG, e.getMessage());
		}
	}

	/**
	 * Reads the single-object format, where every key is optional and an absent key leaves its
	 * field unset. isEntry, content and subImageName are not set here, so getIsEntry returns false
	 * for objects built this way.
	 */
	public Platform(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (json.has("name"))
				this.setName(json.getString("name"));
			if (json.has("description"))
				this.setDescription(json.getString("description"));
			if (json.has("imageName"))
				this.setImageName(json.getString("imageName"));
			if (json.has("platformId")) {
				Object platformId = json.get("platformId");
				// platformId may be a number or an array of numbers. For an array, one element is
				// drawn with the same nextInt(10) modulo rule, so [4,8] gives 4 on even draws and
				// 8 on odd ones. An empty array divides by zero; that exception is caught below,
				// and processMode, extra and isNew stay unread.
				if (platformId instanceof JSONArray) {
					JSONArray jplatformId = json.getJSONArray("platformId");
					Random random = new Random();
					this.setPlatformId(jplatformId.getInt(random.nextInt(10)
							% jplatformId.length()));
				} else {
					this.setPlatformId(json.getInt("platformId"));
				}
			}
			if (json.has("processMode"))
				this.setProcessMode(json.getString("processMode"));
			if (json.has("extra")) {
				this.setExtra(json.getString("extra"));
			}
			if (json.has("isNew"))
				this.setIsNew(json.getString("isNew"));
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}
}
