/*
 * Static helpers for phone numbers on Android. They sort Chinese mobile numbers into carrier
 * codes, either by prefix tables or by a remote lookup, and strip dialing prefixes from numbers.
 * They read contacts and the call log through ContentResolver queries, add and delete contacts,
 * and append log text to a private file. Each contact read is paired with pinyin spellings from
 * pinyin4j and HanziToPinyin. The carrier codes CMCC, TELECOM, UNICOM and UNKNOWN are shared by
 * getMobileType, getMobileTypeByTaoBao and getMobileTypebyInt. The one mutable field,
 * lastClickTime, is read and written by isFastClick under the class lock.
 */
package com.valrotec.utils;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.valrotec.CallLogData;
import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.KaguPhones;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileUtil {
	public static final int CMCC = 0; // 中国移动
	public static final int TELECOM = 1; // 中国电信
	public static final int UNICOM = 2; // 中国联通
	public static final int UNKNOWN = -1;// 未知
	
	/**
	 * Epoch milliseconds of the last call that isFastClick accepted. It starts at 0, so the first
	 * call is always accepted.
	 */
	private static long lastClickTime;
	
	

	/**
	 * Character.isDigit accepts any Unicode digit, not just ASCII 0-9. An empty string returns
	 * true, but getMobileType only calls this after fixing the length at 11.
	 */
	private static boolean isNum(String str){  
	         for (int i = 0; i < str.length(); i++){  
	                if (!Character.isDigit(str.charAt(i))){  
	                    return false;  
	                }  
	           }  
	        return true;  
	    } 
	
		//判断号码归属  
		// 135-139,147,150-152,157-159,182,187,188,1340-1348是中国移动的号码段  
		// 130,131,132,145,155,156,185,186是中国联通的号码段  
		// 133,153,180,189是中国电信的号码段  
		public static int getMobileType(String phoneNum) {
			int MobileType = -1;
			// Input shorter than 11 characters is rejected before any prefix is removed. After
			// that, a leading "+" and then a leading "86" are dropped, so "+8613812345678" becomes
			// "13812345678".
			phoneNum = phoneNum.trim();
			if(phoneNum == null || phoneNum.length()<11){
				 System.out.println("length<11");
				return UNKNOWN;
			}
			if(phoneNum.startsWith("+")){
				phoneNum = phoneNum.substring(1);//将+号去掉
			}
			
			if(phoneNum.startsWith("86")){
				phoneNum = phoneNum.substring(2);//将前面的86去掉
			}
			// Exactly 11 characters must remain after stripping. For example, "86138123456789"
			// becomes 12 characters and returns UNKNOWN.
			if(phoneNum.length()!=11)
			{
				System.out.println("not = 11");
				return UNKNOWN;
			}
			if(!isNum(phoneNum))
			{
				System.out.println(" not num");
				return UNKNOWN;
			}
			
			//判断中国移动号码段  
			boolean isCM = false,isCU = false,isEdu = false;
			// The three-digit prefix is checked against the CMCC, UNICOM and TELECOM tables. The
			// four-digit prefix is checked only against the 1340-1348 table, which is counted as
			// CMCC.
			String temp3 = phoneNum.substring(0,3);//取前三位号码  
			String temp4 = phoneNum.substring(0,4);//取前四位号码  
			String[] CMRegexStr = new String[]{"135", "136", "137", "138", 
					"139", "147", "150", "151", "152", "157", "158", "159", "182", 
					"187", "188"};// 移动号段  
			
			for (String s : CMRegexStr) {
				if (s.equals(temp3)) {
					isCM = true;
					break;
				}
				else isCM = false;
			}
			
			//判断中国联通号码段  
			String[] CURegexStr = {"130", "131", "132", "145", "155", "156", "185", "186"};// 联通号段  
			for (String s : CURegexStr) {
				if (s.equals(temp3)) {
					isCU = true;
					break;
				}
				else isCU = false;
			}
			//判断教育网号码段  
			String[] EDURegexStr = {"1340", "1341", "1342", "1343", "1344", "1345", "1346", "1347", "1348"};// 教育网号段，按移动处理  
			for (String s : EDURegexStr) {
				if (s.equals(temp4)) {
					isEdu = true;
					break;
				}
				else isEdu = false;
			}
			//判断中国移动号码段  
			if(isCM||isEdu) {
				MobileType =CMCC;
			}else{
				//判断中国联通号码段  
				if(isCU) {
					MobileType =UNICOM;
				}else{
				    //判断中国电信号码段  
					String[] tempDianXin  = {"133", "153", "180", "189"};
					boolean isCT = false;
					for(String s : tempDianXin){
						if(s.equals(temp3)){
							isCT = true; break;
						}
					}   
					if(isCT){
						MobileType =TELECOM;
					}else{
						// Any prefix in none of the tables, such as "1349" or "170", gives
						// UNKNOWN.
						MobileType = UNKNOWN;
					}
				}   
			}
			return MobileType;
		}  
		/**  
		 * 转化为MD5  
		 */
		public static String getMD5ForMiMiCall(String clearString)    
		 {    
		  // Returns the lowercase hex MD5 of the UTF-8 bytes of the input. It returns null if the
		  // MD5 algorithm or the UTF-8 encoding is unavailable.
		  String md5=null;    
		  try   
		  {    
		   java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");    
		   md.update(clearString.getBytes("UTF-8"));    
		   byte[] b = md.digest();    
		   StringBuilder builer = new StringBuilder(b.length*2);   
		   for(int i = 0; i < b.length; i ++) { 
			   // Masking with 0xFF maps negative bytes into 0-255. Padding values under 0x10 keeps
			   // two characters per byte, so 0x0a becomes "0a" and the result is always 32
			   // characters.
			   int intTmp = b[i] & 0xFF;
		       if (intTmp < 0x10)builer.append("0");   
			    builer.append(Integer.toHexString(intTmp));   
			}    
		   md5 = builer.toString();    
		  } catch (NoSuchAlgorithmException e)    
		  {    
		   e.printStackTrace();    
		  } catch (UnsupportedEncodingException e)    
		  {    
			e.printStackTrace();
		  }    
		  return md5;    
		
		  
		 } 
		/**  
		 *   
		 * @param mobileNo 需要查询的手机号  
		 * @return 号码类型  
		 * @throws Exception  
		 */  
		public static int getMobileTypeByTaoBao(String mobileNo) throws Exception {  
			  
		  JSONObject jsonObj = null;  
		  // The number is appended unencoded as a query parameter of a remote HTTP segment lookup.
		  // The whole response body is read into sb.
		  String strUrl = "http://tcc.taobao.com/cc/json/mobile_tel_segment.htm?tel=" + mobileNo;  
		  InputStream inStream = null;  
		  StringBuffer sb = new StringBuffer();  
		  URL url = new URL(strUrl);  
		  try {  
		         inStream = url.openStream();  
		         // The response is decoded as GB2312 and read line by line, with line breaks
		         // dropped.
		         BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "gb2312"));  
		         String html = "";  
		         while ((html = reader.readLine()) != null) {  
		             sb.append(html);  
		         }  
		         inStream.close();  
		         reader.close();  
		         // The regex replaces a leading run (one underscore, fourteen word characters,
		         // then underscores, spaces or '=' signs) with "[", and "]" is appended. A
		         // response shaped as "name = {...}" thus parses as a one-element JSON array.
		         String jsonStr = sb.toString().replaceAll("^[__]\\w{14}+[_ = ]+", "[") + "]";  
		         JSONArray jsonArr = new JSONArray(jsonStr);  
		         jsonObj = jsonArr.getJSONObject(0);  
		     } catch (Exception ex) {  
		         ex.printStackTrace();  
		     } finally {
		         if (inStream != null) {
		             try {
		                 inStream.close();
		             } catch (IOException e) {
		                 e.printStackTrace();
		             }
		         }
		     }
		     // The carrier comes from catName, compared against three fixed strings. These are the
		     // same literals that getMobileTypebyInt returns for each code, and anything else
		     // gives UNKNOWN.
		     String cat = jsonObj.getString("catName");
			if (cat.equals("\ufffd\u0439\ufffd\ufffd\u01b6\ufffd")) {
				return MobileUtil.CMCC;
			} else if (cat.equals("\ufffd\u0439\ufffd\ufffd\ufffd\u0368")) {
				return MobileUtil.UNICOM;
			} else if (cat.equals("\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd")) {
				return MobileUtil.TELECOM;
			}
		  return MobileUtil.UNKNOWN;  
		}
		
		/**
		 * Builds one KaguPhones per phone row, not per contact, so a contact with two numbers
		 * appears twice. Rows come back in the provider's localized sort-key order, and any
		 * exception returns the rows read so far.
		 */
		public static ArrayList<KaguPhones> getAllContacts(Context mContext) {
			Cursor cursor = null;
			ArrayList<KaguPhones> list = new ArrayList<KaguPhones>();
			String[] PHONES_PROJECTION = new String[] { 
					Phone._ID, 
					Phone.DISPLAY_NAME,  
					Phone.NUMBER, 
					Phone.SORT_KEY_PRIMARY, 
					Phone.PHOTO_ID,
					Phone.CONTACT_ID };
			try {
				cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, 
						null, null, "sort_key COLLATE LOCALIZED asc");
				if (cursor == null || cursor.getCount() == 0)
					return list;
				if(cursor!=null && cursor.getCount()>0){
					ContentResolver cr = mContext.getContentResolver();
					for(int k=0;k<cursor.getCount();k++){
						cursor.moveToPosition(k);
						// Column indexes are looked up through the projection array, so reordering
						// PHONES_PROJECTION changes which column each index points to.
						int nameFieldColumnIndex = cursor.getColumnIndex(PHONES_PROJECTION[0]);
						String id = cursor.getString(nameFieldColumnIndex);
						int nameFieldColumnIndex2 = cursor.getColumnIndex(PHONES_PROJECTION[1]);   
						String name = cursor.getString(nameFieldColumnIndex2);  
						if (name == null)
							name = "";
						int phoneFieldColumnIndex = cursor.getColumnIndex(PHONES_PROJECTION[2]);
						String number = cursor.getString(phoneFieldColumnIndex);
						// Dashes and spaces are removed and a null number becomes "". For example,
						// "138-1234 5678" becomes "13812345678".
						if (number != null)
							number = number.replace("-", "").replace(" ", "");
						else
							number = "";
						String pinyin = "";
						// Full pinyin is computed only for non-empty names. The second spelling
						// comes from getFirstPinYin.
						if (!TextUtils.isEmpty(name))
							pinyin = getPiYin(name);
						KaguPhones contact = new KaguPhones(name, id, number, pinyin, getFirstPinYin(name),null);			
						// Rows whose name equals this fixed string are left out of the result.
						if(!name.equals("\u05e8\ufffd\u07f5\u7ef0")){
							list.add(contact);
						}
					}
				}
			} catch (Exception e) {
				// 出错时返回已读取的联系人
			}finally{
				// The finally block closes the cursor on every path, including the early empty
				// return.
				if(cursor != null && !cursor.isClosed()) cursor.close();
			}
			return list;
		}
		/**
		 * Produces lowercase pinyin without tones, with ü written as v, and with no separator
		 * between syllables. If the format combination is rejected, the input is returned
		 * unchanged.
		 */
		public static String getPiYin(String src) {
		    // 转为不带声调的小写全拼
		    HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		    format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		    format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		    format.setVCharType(HanyuPinyinVCharType.WITH_V);
		 
		    try {
		        return PinyinHelper.toHanyuPinyinString(src, format, "");
		    } catch (BadHanyuPinyinOutputFormatCombination e) {
		        e.printStackTrace();
		    }
		    return src;
		}
		 /**
		  * Returns null for a null name. Otherwise it joins each token's target for PINYIN tokens,
		  * and the token's original source text for others. An empty or null token list gives "".
		  */
		 private static String getFirstPinYin(String contactName) {
			 if (contactName == null)
					return null;
		        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(contactName);
		        StringBuilder sb = new StringBuilder();
				
		        if (tokens != null && tokens.size() > 0) {
		            for (HanziToPinyin.Token token : tokens) {
		                if (HanziToPinyin.Token.PINYIN == token.type) {
		                    sb.append(token.target);
		                } else {
		                    sb.append(token.source);
		                }
		            }
		        }
		        return sb.toString();
		    }
/*
         * 获取通话记录
         */
		 public static ArrayList<CallLogData> getCallLogData(Context context, String filter, String sortOder){
		    	
		        Cursor cursor = null;
				ArrayList<CallLogData> callLogDataList = new ArrayList<CallLogData>();
				try {
					// Rows are newest first unless sortOder is given. The filter is passed as a
					// raw selection with no arguments.
					String order = "date DESC";
			        if (sortOder != null) {
			        	 order = sortOder;
			        }
			        // Without READ_CALL_LOG permission the method returns null. An empty result
			        // instead returns an empty list, so callers must handle both.
			        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
						return null;
					}
			        cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { 
			        		CallLog.Calls.DATE, 
			        		CallLog.Calls.NUMBER, 
			        		CallLog.Calls.CACHED_NAME,  
			        		CallLog.Calls.TYPE}, 
			        		filter, 
			        		null, 
			        		order);
		
			        callLogDataList.clear();
			        if (cursor == null || cursor.getCount() == 0)
			        	return callLogDataList;
			        
		        	// At most the first 50 rows in sort order are examined. Numbers of three
		        	// characters or fewer after removing dashes and spaces are skipped.
		        	for (int i = 0; i < cursor.getCount() && i < 50; i++) {
						cursor.moveToPosition(i);
		                CallLogData callLogData = new CallLogData();
		        		String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
		        		if (number != null) {
		        			number = number.replace("-", "");
		        			number = number.replace(" ", "");
		        		}
		        		else
		        			number = "";
		        		if(number.length()>3){
			        		callLogData.setNumber(number);
			        		callLogData.setName(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
			                callLogData.setDate(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)));
			                callLogData.setType(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
			                int itemType;
			                itemType = 0;
		
			                callLogData.setItemType(itemType);
			                // Entries with no cached name are marked as not in the phone book
			                // (In_Phone 0). Their area is then looked up by number through
			                // NumberAddressDBUtils.
			                if (callLogData.getName() == null || callLogData.getName().equals(""))
		                	{
			                	callLogData.setIn_Phone(0);
		                		String add = NumberAddressDBUtils.getAddress(callLogData.getNumber());
		                		callLogData.setArea(add);
		                	}
			                
			                boolean flag = true;

			                // Entries are merged by exact normalized number, and the first
			                // occurrence in sort order is kept. For example, three rows for
			                // "10086" in date-descending order give one entry with the newest
			                // date, and its times is incremented twice.
			                if (callLogDataList.size() == 0) {
			                    callLogDataList.add(callLogData);
			                    continue;
			                }
			                // 同一号码只保留一条，累加次数
			                for (int j = 0; j < callLogDataList.size(); j++) {
			                	if (callLogDataList.get(j).getNumber().equals(number)) {
			                		callLogDataList.get(j).setTimes(callLogDataList.get(j).getTimes() + 1);
			                		flag = false;
			                		break;
			                	}
			        		}
			                if (flag == true) {
			                    callLogDataList.add(callLogData);
			                }
		        		}
		        	}
		        return callLogDataList;
				} catch (Exception e) {
					// 出错时返回已读取的记录
				}finally{
					if(cursor != null && !cursor.isClosed()) cursor.close();
				}
				// Reached only when an exception was caught; the rows gathered before the failure
				// are returned.
				return callLogDataList;
		    }
		    public static String analysePhoneNumber(String mobile) {
		    	// Everything up to and including the first "+86" is dropped, then everything up to
		    	// and including any remaining "+".
		    	mobile=Common.replaceBlank(mobile);
				int i =mobile.indexOf("+86");
				if(i!=-1){
					mobile=mobile.substring((i+3), mobile.length());
				}
				int j =mobile.indexOf("+");
				if(j!=-1){
					mobile=mobile.substring((j+1), mobile.length());
				}
				// If more than five characters remain and they start with one of five fixed
				// five-digit prefixes, those five digits are removed. For example,
				// "1795113812345678" becomes "13812345678".
				if(mobile.length()>5)
				{
					String k =mobile.substring(0, 5);
					if(k.equals("17951") || k.equals("12593") || k.equals("17911") || k.equals("10193") || k.equals("17909")){
						mobile=mobile.substring(5, mobile.length());
					}
				}
				return mobile;
		    }
		    /**
		     * Resolves the host name through InetAddress and returns its textual address. An
		     * unknown host returns "", and both outcomes are appended to the log file.
		     */
		    public static String getInetAddress(String host){
		    	String add="";
		    	InetAddress address; 
		    	try {  
		            address = InetAddress.getByName(host);  
		            add=address.getHostAddress();
		            log("host|"+add);
		        } catch (UnknownHostException e) { 
		            e.printStackTrace(); 
		        	log("host|UnknownHostException"); 
		        } 
		        return add;
		    }
		    /**
		     * Appends the text plus "\r\n" to test.txt in the application's files directory.
		     */
		    public static void log(String mobile){
		    	String filepath=VIVOApplication.getInstance().getFilesDir()+"/test.txt";		    	
		    	WriterFile(filepath,mobile+"\r\n");
		    }

		    public static void WriterFile(String filePath,
											  String fileContent) {
		    	try {
		    		LogUtil.i("WriteStream...");
					// Mode "rw" creates the file if it does not exist, and seeking to the current
					// length makes the write an append. writeBytes keeps only the low eight bits
					// of each char.
					RandomAccessFile rnFile=new RandomAccessFile(filePath,"rw");//设置为读写模式
					long len=rnFile.length();  //原文件长度
					rnFile.seek(len);  //指定写入的位置
					rnFile.writeBytes(fileContent);  //追加写入内容
					rnFile.close();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	}
		    }
		    /**
		     * Inserts an empty raw contact to obtain its id. It then adds a structured-name row
		     * and a mobile-phone row that point to that id. These are three separate inserts, not
		     * one batch.
		     */
		    public static void insertContact(Context mContext,String mobile,String name){
		    	ContentValues values = new ContentValues();
		        //insert raw contact and name
		        Uri rawContactUri = mContext.getContentResolver().insert(RawContacts.CONTENT_URI, values);
		        long rawContactId = ContentUris.parseId(rawContactUri);     
		        values.clear();
		        values.put(Data.RAW_CONTACT_ID, rawContactId);
		        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		        values.put(StructuredName.GIVEN_NAME,name);
		        mContext.getContentResolver().insert(Data.CONTENT_URI, values);         
		        //insert mobile
		        values.clear();
		        values.put(Data.RAW_CONTACT_ID, rawContactId);
		        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		        values.put(Phone.NUMBER, mobile);   
		        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		        mContext.getContentResolver().insert(Data.CONTENT_URI, values);           
		    }
		    /**
		     * Returns the _ID of the first contact whose display name matches exactly, or "-1" if
		     * none does. The cursor is closed in finally even when returning from inside the loop.
		     */
		    public static String getContactID(Context context,String name){
		        Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
		                new String[] { Contacts._ID }, 
		                "display_name=?", 
		                new String[] { name }, 
		                null);
		        try {
		        	while (cursor.moveToNext()) {
		        		return cursor.getString(cursor.getColumnIndex(Contacts._ID));
		        	}
		        } finally {
		        	cursor.close();
		        }
		        return "-1";
		    	
		    }
		    
		    /**
		     * Returns null without READ_CONTACTS permission. It returns "0" when nothing matches
		     * or the query yields no cursor; otherwise it returns the id of the last matching
		     * contact.
		     */
		    public static String deleteContact(Context context,String name){
		    	String result="0";
			    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
	                return null;      
			 		}    
			        Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
			                new String[] { Contacts._ID }, 
			                "display_name=?", 
			                new String[] { name }, 
			                null);
			        if(cursor!=null){
				        while (cursor.moveToNext()) {
				        	result=cursor.getString(cursor.getColumnIndex(Contacts._ID));
				        	// Each matching contact gets its own batch deleting its raw contacts
				        	// and data rows. A failed batch is logged and the loop goes on to the
				        	// next match.
				        	ArrayList ops = new ArrayList();  
				        	ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
				        			.withSelection(
				        					RawContacts.CONTACT_ID + "=" + result,
				        					null)  
				        					.build()); 
				        	ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
				        			.withSelection(
				        					Data.CONTACT_ID + "=" + result,
				        					null)  
				        					.build()); 
				            try {  
				            	context.getContentResolver().applyBatch("com.android.contacts", ops);
				            } catch (Exception e) {  
				                e.printStackTrace();  
				            }
				        }
				        cursor.close();
			        }
			        
			        return result;     		    	
		    }
		    /**  
		     * 批量添加  
		     * @throws android.os.RemoteException  
		     * @throws OperationApplicationException  
		     */  
			public static int batchAddContact(Context context,String[] phoneArray,String name)
					throws RemoteException, OperationApplicationException {
				// rawContactInsertIndex is 0, the position of the raw-contact insert in the list.
				// Every later operation fills RAW_CONTACT_ID by back reference, so it receives the
				// id created by operation 0 when the batch is applied.
				int rawContactInsertIndex=0;
				try{
					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();  
					rawContactInsertIndex = operations.size();
					operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
							.withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(
							Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
						.withValue(
							Phone.MIMETYPE,
							StructuredName.CONTENT_ITEM_TYPE)
						.withValue(
							StructuredName.DISPLAY_NAME,
							name).build());
					// One mobile-type phone row is added per array element. An empty array still
					// creates the contact with only its name.
					if(phoneArray!=null && !"".equals(phoneArray)){
						for(int i=0; i<phoneArray.length; i++){
							operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
										Phone.RAW_CONTACT_ID,
										rawContactInsertIndex)
									.withValue(
										Phone.MIMETYPE,
										Phone.CONTENT_ITEM_TYPE)
									.withValue(
										Phone.NUMBER,
										phoneArray[i])
									.withValue(
										Phone.TYPE,
										Phone.TYPE_MOBILE).build());  
						}
					}
					if (operations != null) {  
						// The result is the number of applied operations. For example, two numbers
						// give 1 raw contact + 1 name + 2 phones = 4, and any exception gives 0.
						ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);  
						if (results != null) {  
							for (ContentProviderResult result : results) {  
								Log.e("URI:" + result.uri, "count:" + result.count);  
							}  
							return results.length;
						}  
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return 0;
			}  
		    
		   /*
		    * 手机号码有效性判断
		    */
		    public static boolean isMobile(String str) {   
		        // Matches exactly 11 digits starting with 1, with a second digit of 3, 4, 5, 7 or
		        // 8. "13812345678" passes, while "16612345678" and "+8613812345678" fail.
		        Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号  
		        Matcher m = pattern.matcher(str);    
		        return m.matches();    
		    } 
		    
		    /**
		     * Returns true when called within 500 ms of the last accepted call. Rejected calls do
		     * not move lastClickTime, so taps at 0, 300 and 600 ms are accepted, rejected and
		     * accepted.
		     */
		    public synchronized static boolean isFastClick() {  
		        long time = System.currentTimeMillis();   
		        if ( time - lastClickTime < 500) {   
		            return true;   
		        }   
		        lastClickTime = time;   
		        return false;   
		    }

			/**
			 * Returns true when getApplicationInfo finds the package. A null or empty name returns
			 * false without a lookup.
			 */
			public static boolean checkAPP(Context context, String packageN){
				if(packageN==null||"".equals(packageN))return false;
				try {
					context.getPackageManager()
							.getApplicationInfo(packageN, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
				return true;
			}

			/**
			 * Maps a carrier code to a fixed display string. Codes without a case, including
			 * UNKNOWN, keep the default string.
			 */
			public static String getMobileTypebyInt(int t){
				String re = "\u03b4\u05aa";
				switch (t){
					case MobileUtil.CMCC:
						re = "\ufffd\u0439\ufffd\ufffd\u01b6\ufffd";
						break;
					case MobileUtil.TELECOM:
						re = "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd";
						break;
					case MobileUtil.UNICOM:
						re = "\ufffd\u0439\ufffd\ufffd\ufffd\u0368";
						break;
				}
				return re;
			}
}
