/*
 * Converts Chinese text to pinyin with the pinyin4j library, leaving other characters as they are.
 * The two initial-letter methods look each character above code 128 up as an uppercase, toneless
 * reading and keep only its first letter. getPingYin joins whole lowercase, toneless syllables
 * instead. Each call builds its own output format, so no state is shared between calls.
 */
package com.valrotec.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	
	/** 
     * 汉字转换为汉语拼音首字母，英文字符不变 
     *  
     * @param str 
     *            汉字 
     * @return 拼音首字母 
     */  
	public static String getAlpha(String str) {  
        // Builds the result one character at a time; for "中A" the result is "ZA", because 中 reads
        // ZHONG and A is below 128 and is copied unchanged.
        String alpha = "";  
        char[] strChar = str.toCharArray();  
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);  
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        for (int i = 0; i < strChar.length; i++) {  
            // Code 128 and below, meaning ASCII, is copied unchanged; anything higher goes through
            // the pinyin lookup.
            if (strChar[i] > 128) {  
                try {  
                    // The lookup returns null for characters with no pinyin reading, such as
                    // symbols, and those are kept as typed. For a character with several readings
                    // only the first, py[0], is used.
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(  
                            strChar[i], format);  
                    alpha += py != null ? py[0].charAt(0) : strChar[i];  
                } catch (BadHanyuPinyinOutputFormatCombination e) {  
                    // If the format combination is rejected, the character adds nothing to the
                    // result and the loop continues.
                    e.printStackTrace();  
                }  
            } else {  
                alpha += strChar[i];  
            }  
        }
        return alpha;  
    }
	/** 
     * 汉字转换为汉语拼音首字母，英文字符不变 
     *  
     * @param chines 
     *            汉字 
     * @return 拼音 
     */  
    public static String converterToFirstSpell(String chines) {  
        // Same per-character logic as getAlpha, so both return the uppercase initials, not the
        // full pinyin.
        String pinyinName = "";  
        char[] nameChar = chines.toCharArray();  
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();  
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);  
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        for (int i = 0; i < nameChar.length; i++) {  
            if (nameChar[i] > 128) {  
                try {  
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(  
                            nameChar[i], defaultFormat);  
                    pinyinName += py != null ? py[0].charAt(0) : nameChar[i];  
                } catch (BadHanyuPinyinOutputFormatCombination e) {  
                    e.printStackTrace();  
                }  
            } else {  
                pinyinName += nameChar[i];  
            }  
        }
        return pinyinName;   
    }
    
    /*
     * 返回全拼
     */
    public static String getPingYin(String inputString) {  
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        // WITH_V writes ü as v, so 绿 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);  
      
        char[] input = null;
        // Null, empty or the literal text "null" gives "*". Text made only of whitespace passes
        // this check but trims to nothing and returns "".
        if(inputString != null&&inputString.length() > 0 && (!("null".equals(inputString)))){
        	input = inputString.trim().toCharArray();  
        }else{
        	return "*";
        }
        
        
        String output = "";  
        try {  
        	
        	
            for (char curchar : input) {  
                // Only single characters from U+4E00 to U+9FA5 (CJK unified ideographs) are
                // converted, so "张三 a" becomes "zhangsan a".
                if (java.lang.Character.toString(curchar).matches(  
                        "[\\u4E00-\\u9FA5]+")) {  
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(  
                            curchar, format);  
                    // The first reading is taken, so for characters with several readings, which
                    // syllable appears depends on the library's order.
                    output += temp[0];  
                } else  
                    output += java.lang.Character.toString(curchar);  
            }  
        } catch (BadHanyuPinyinOutputFormatCombination e) {  
            // A format error stops the loop, and whatever was converted up to that point is
            // returned.
            e.printStackTrace();  
        }  
      
        return output;  
    }  

}
