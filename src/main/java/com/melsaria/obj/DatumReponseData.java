/*
 * Describes one service entry: identifier, redeeming text, description, rules, extra content, a
 * redeeming mode with first and minimum point values, and a name, operation type, giver, category
 * and scale. It can be built empty and filled through setters, or built from twelve values in one
 * call. The full constructor never sets GiverID, so that field stays 0 until setGiverID is called.
 */
package com.melsaria.obj;

public class DatumReponseData {

    private String ServiceID;
    private String Redeeming;
    private String Description;
    private String Rules;
    private String ExtendContent;
    private int RedeemingMode;
    private int FirstPoints;
    private int MinPoints;


    private String ServiceName;// 服务名称
    private int OperationType;// 操作符类型
    /**
     * Not among the full constructor's parameters; only setGiverID changes it from its default of
     * 0.
     */
    private int GiverID;// 赠送方编号
    private int Category;// 服务分类
    /**
     * A double, so it defaults to 0.0 when the no-argument constructor is used.
     */
    private double Scale;// 比例

    /**
     * Leaves every String null, every int 0 and Scale at 0.0; callers then fill the entry through
     * setters.
     */
    public DatumReponseData() {

    }

    public DatumReponseData(String serviceID, String redeeming,
                            String description, String rules, String extendContent,
                            int redeemingMode, int firstPoints, int minPoints, String ServiceName,
                            int OperationType, int Category, double Scale
    ) {
        ServiceID = serviceID;
        Redeeming = redeeming;
        Description = description;
        Rules = rules;
        ExtendContent = extendContent;
        RedeemingMode = redeemingMode;
        FirstPoints = firstPoints;
        MinPoints = minPoints;

        // These four parameters have exactly the same names as their fields, so this is required;
        // without it each line would assign the parameter to itself and the field would keep its
        // default.
        this.ServiceName = ServiceName;
        this.OperationType = OperationType;
        this.Category = Category;
        this.Scale = Scale;

    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public int getOperationType() {
        return OperationType;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }

    public int getGiverID() {
        return GiverID;
    }

    /**
     * The only way to set the giver number, since neither constructor assigns it.
     */
    public void setGiverID(int giverID) {
        GiverID = giverID;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        Category = category;
    }

    public double getScale() {
        return Scale;
    }

    public void setScale(double scale) {
        Scale = scale;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }

    public String getRedeeming() {
        return Redeeming;
    }

    public void setRedeeming(String redeeming) {
        Redeeming = redeeming;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getRules() {
        return Rules;
    }

    public void setRules(String rules) {
        Rules = rules;
    }

    public String getExtendContent() {
        return ExtendContent;
    }

    public void setExtendContent(String extendContent) {
        ExtendContent = extendContent;
    }

    public int getRedeemingMode() {
        return RedeemingMode;
    }

    public void setRedeemingMode(int redeemingMode) {
        RedeemingMode = redeemingMode;
    }

    public int getFirstPoints() {
        return FirstPoints;
    }

    public void setFirstPoints(int firstPoints) {
        FirstPoints = firstPoints;
    }

    public int getMinPoints() {
        return MinPoints;
    }

    public void setMinPoints(int minPoints) {
        MinPoints = minPoints;
    }

}
