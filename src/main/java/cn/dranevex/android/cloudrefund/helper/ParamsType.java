package cn.dranevex.android.cloudrefund.helper;

public enum ParamsType {
    ALL_COST_DATA, COST_PROJECT, COST_CITY, COST_TYPE, COST_CURRENCY;

    /**
     * Every case appends to a builder already holding the company id, e.g. COST_CITY for company
     * 9001 gives "9001_city". The result keys the PARAM_INIT_NAME preferences.
     */
    public static String getSpKey(String companyId, ParamsType TYPE){
        StringBuilder builder = new StringBuilder();
        String spName = builder.append(companyId).toString();
        switch (TYPE) {
            case ALL_COST_DATA:
                spName = builder.append("_all").toString();
                break;
            case COST_PROJECT:
                spName = builder.append("_project").toString();
                break;
            case COST_CITY:
                spName = builder.append("_city").toString();
                break;
            case COST_TYPE:
                spName = builder.append("_type").toString();
                break;
            case COST_CURRENCY:
                spName = builder.append("_currency").toString();
                break;
        }
        return spName;
    }
}
