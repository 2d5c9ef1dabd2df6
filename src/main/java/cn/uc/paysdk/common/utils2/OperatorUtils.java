package cn.uc.paysdk.common.utils2;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM operator.
 */
public class OperatorUtils {

    /** MCC+MNC of the Chinese carriers, by operator type: 1 China Mobile, 2 China Unicom, 3 China Telecom. */
    private static final String[][] OPERATORS = {
            {"46000", "46002", "46004", "46007", "46008"},
            {"46001", "46006", "46009"},
            {"46003", "46005", "46011"}};

    /**
     * Returns the SIM's MCC+MNC, or "" when the telephony service is missing or the call throws.
     * getOperatorCode maps "" to 0.
     */
    public static String getOperator(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /** The operator type (see OPERATORS), 0 for any other operator. */
    public static int getOperatorCode(String operator) {
        // The type is the row index plus one, so "46001" gives 2. A null operator matches no id
        // and yields 0.
        for (int type = 0; type < OPERATORS.length; type++) {
            for (String id : OPERATORS[type]) {
                if (id.equals(operator)) {
                    return type + 1;
                }
            }
        }
        return 0;
    }
}
