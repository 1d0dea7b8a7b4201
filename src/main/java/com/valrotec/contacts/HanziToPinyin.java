package com.valrotec.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * The project's name to pinyin splitter (on pinyin4j): each Chinese character becomes a PINYIN token whose target
 * is its first reading in capitals without tone (ü as V); each run of other characters becomes one token whose
 * target is the run itself. Spaces only separate tokens.
 */
public class HanziToPinyin {

    private static final int OTHER = 1;
    private static final HanziToPinyin sInstance = new HanziToPinyin();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class Token {
        public static final int PINYIN = 2;
        public int type;
        public String source;
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not thrown for this format
            }
            if (readings != null && readings.length > 0) {
                addOther(tokens, other);
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), readings[0]));
            } else if (Character.isWhitespace(c)) {
                addOther(tokens, other);
            } else {
                other.append(c);
            }
        }
        addOther(tokens, other);
        return tokens;
    }

    private static void addOther(ArrayList<Token> tokens, StringBuilder other) {
        if (other.length() > 0) {
            tokens.add(new Token(OTHER, other.toString(), other.toString()));
            other.setLength(0);
        }
    }
}
