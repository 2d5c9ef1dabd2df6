/*
 * Builds a lookup from three-digit mobile country codes to two-letter country codes once, when the
 * class loads, by slicing a packed string.
 */
package cn.uc.paysdk.common.utils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Mobile country codes (ITU-T E.212) to ISO 3166 country codes.
 */
public class CountryCodes {

    public static final Map<Integer, String> mccMap = new HashMap<Integer, String>();

    /**
     * Fixed five-character records: three digits, then two lowercase letters; each record must
     * keep that width or every record after it shifts.
     */
    private static final String TABLE = "202gr204nl206be208fr212mc213ad214es216hu218ba219hr220rs222it225va"
            + "226ro228ch230cz231sk232at234gb235gb238dk240se242no244fi246lt247lv248ee250ru255ua257by259md"
            + "260pl262de266gi268pt270lu272ie274is276al278mt280cy282ge283am284bg286tr288fo290gl292sm293si"
            + "294mk295li297me302ca308pm310us311us312us313us314us315us316us330pr334mx338jm340gp342bb344ag"
            + "346ky348vg350bm352gd354ms356kn358lc360vc362cw363aw364bs365ai366dm368cu370do372ht374tt376tc"
            + "400az401kz402bt404in405in410pk412af413lk414mm415lb416jo417sy418iq419kw420sa421ye422om424ae"
            + "425il426bh427qa428mn429np430ae431ae432ir434uz436tj437kg438tm440jp441jp450kr452vn454hk455mo"
            + "456kh457la460cn461cn466tw467kp470bd472mv502my505au510id514tl515ph520th525sg528bn530nz536nr"
            + "537pg539to540sb541vu542fj544as545ki546nc547pf548ck549ws550fm551mh552pw602eg603dz604ma605tn"
            + "606ly607gm608sn609mr610ml611gn612ci613bf614ne615tg616bj617mu618lr619sl620gh621ng622td623cf"
            + "624cm625cv626st627gq628ga629cg630cd631ao632gw633sc634sd635rw636et637so638dj639ke640tz641ug"
            + "642bi643mz645zm646mg647re648zw649na650mw651ls652bw653sz654km655za657er659ss702bz704gt706sv"
            + "708hn710ni712cr714pa716pe722ar724br730cl732co734ve736bo738gy740ec744py746sr748uy750fk";

    static {
        // Steps five characters at a time and stops before any incomplete trailing record; the
        // first record, 202gr, stores 202 to gr, and a repeated code would keep its later letters
        // since put replaces.
        for (int i = 0; i + 5 <= TABLE.length(); i += 5) {
            mccMap.put(Integer.valueOf(TABLE.substring(i, i + 3)), TABLE.substring(i + 3, i + 5));
        }
    }
}
