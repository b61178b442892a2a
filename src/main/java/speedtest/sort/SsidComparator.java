/*
 * Sorts by SSID in tiers decided only by the first character: other starts first, then digits,
 * then symbols, then null or blank SSIDs. Within a tier, a China-locale Collator compares the full
 * strings.
 */
package speedtest.sort;

import android.text.TextUtils;

import com.bravidor.speedtestmaster.vo.ChannelResult;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * @ description ssid排序
 * 空ssid排在最后，以符号开头的排在其前，以数字开头的再其前，其余按中文排序规则比较
 */
public class SsidComparator implements Comparator<ChannelResult> {

    //匹配符号
    private String specialCharPattern = "[ _`~!@#$%^&*()+=|{}':;'," +
            "\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]|\n|\r|\t";
    //匹配数字开头
    private String digitPrefixPattern = "[0-9]?";

    @Override
    public int compare(ChannelResult o1, ChannelResult o2) {
        String Ssid1 = o1.getSsid();
        String Ssid2 = o2.getSsid();
        // Null, empty and whitespace-only SSIDs all count as blank, and the short-circuit means
        // trim never runs on null.
        if (!TextUtils.isEmpty(Ssid1) && !Ssid1.trim().isEmpty()) {
            if (!TextUtils.isEmpty(Ssid2) && !Ssid2.trim().isEmpty()) {
                // A leading space matches the symbol pattern, so " wifi" sorts after "wifi".
                String substring1 = String.valueOf(Ssid1.charAt(0));
                String substring2 = String.valueOf(Ssid2.charAt(0));
                // A symbol-first SSID goes after a non-symbol one, so "#net" against "net" returns
                // 1.
                if (substring1.matches(specialCharPattern)) {
                    if (!substring2.matches(specialCharPattern)) {
                        return 1;
                    }
                } else if (substring2.matches(specialCharPattern)) {
                    return -1;
                }
                // When both or neither start with a symbol, a digit-first SSID goes after one that
                // starts otherwise, so "5G" against "Home" returns 1.
                if (substring1.matches(digitPrefixPattern)) {
                    if (!substring2.matches(digitPrefixPattern)) {
                        return 1;
                    }
                } else if (substring2.matches(digitPrefixPattern)) {
                    return -1;
                }
                return Collator.getInstance(Locale.CHINA).compare(Ssid1, Ssid2);
            } else {
                // A non-blank o1 against a blank o2 returns -1, which keeps blanks last.
                return -1;
            }
        }
        // Here o1 is blank, so it goes after a non-blank o2, and two blanks compare equal.
        return (!TextUtils.isEmpty(Ssid2) && !Ssid2.trim().isEmpty()) ? 1 : 0;
    }
}
