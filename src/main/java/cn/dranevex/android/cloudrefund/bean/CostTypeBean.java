/*
 * Carries a list of CostType entries as the body of a BaseBean response, and formats the inherited
 * code and message together with that list.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.ArrayList;

public class CostTypeBean extends BaseBean {

    private ArrayList<CostType> body;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName() + " => ");
        sb.append("code=" + code);
        sb.append(", ");
        sb.append("message=" + message);
        // When body is null the cost type section is left out entirely; an empty list still prints
        // "cost type=[]".
        if (body != null) {
            sb.append(", ");
            sb.append("cost type=[");
            for (CostType t : body) {
                sb.append("{");
                sb.append(t);
                sb.append("}, ");
            }
            sb.append("]");
        }
        return sb.toString();
    }


    public final ArrayList<CostType> getBody() {
        return body;
    }

    public final void setBody(ArrayList<CostType> body) {
        this.body = body;
    }

}
