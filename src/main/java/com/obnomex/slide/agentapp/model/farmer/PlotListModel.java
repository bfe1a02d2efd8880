/*
 * Models a response listing plots: a status code, a message and a list of ResultBean records, one
 * per plot. Unlike the other models, no field carries @SerializedName or @Expose. Gson therefore
 * matches JSON keys to the snake_case field names as written, and a Gson set to exclude fields
 * without @Expose would skip them all. The outer class and ResultBean both implement Serializable,
 * so the whole tree can go through Java serialization provided every value inside is serializable.
 */
package com.obnomex.slide.agentapp.model.farmer;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives one from the class's structure. Adding, removing
 * or renaming a field changes that id, and older serialized copies then no longer read back.
 */
public class PlotListModel implements Serializable {

    /**
     * Primitive int, so a missing status_code reads as 0, and a 0 may mean the key was absent.
     */
    private int status_code;
    private String message;
    /**
     * Null when the result key is absent or null; otherwise Gson fills it with an ArrayList for
     * the declared List type.
     */
    private List<ResultBean> result;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so edits made through it change this model.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static nested, so Gson can create it without an outer instance and Java serialization does
     * not drag an outer object along. Gson fills one instance from each object in the result
     * array.
     */
    public static class ResultBean implements Serializable {

        /**
         * Every field except plot_range is a String, numeric ones such as land_area, tree_no and
         * the costs included, so callers must parse before doing arithmetic. A JSON number like
         * 2.5 arrives as the text 2.5.
         */
        private String id;
        private String user_profile_id;
        private String plot_name;
        private String land_area;
        private String plot_age;
        private String land_ownership_status;
        private String land_title_deed;
        private String start_year;
        private String soil_quality;
        private String tree_no;
        /**
         * Field and accessor names keep the spelling of the keys they bind to, produtive_trees_no
         * and plnting_cycle included. Renaming any field would break the match with its JSON key.
         */
        private String produtive_trees_no;
        /**
         * coordinates is kept next to separate longitude and latitude strings, and nothing here
         * ties them together or checks their format.
         */
        private String coordinates;
        private String longitude;
        private String latitude;
        /**
         * plot_range is typed Object, so its runtime type follows the JSON: String, Double, Map,
         * List or null. Java serialization of the bean works only if that value is serializable.
         */
        private Object plot_range;
        private String crop_type;
        private String plnting_cycle;
        private String harvesting_cycle;
        private String crop_yield;
        private String harvests_no;
        private String experience_year;
        private String good_practices_years;
        /**
         * rspo_certified is a String flag and rspo_certified_file a separate String; neither is
         * validated here.
         */
        private String rspo_certified;
        private String rspo_certified_file;
        /**
         * The cost, revenue, asset and debt fields hold amounts as text with no currency of their
         * own, unlike the credit-line models that carry country_currency_code.
         */
        private String seed_cost;
        private String fertiliser_cost;
        /**
         * employees_no and monthly_employee_salaries are separate strings, and no total is
         * computed from them here.
         */
        private String employees_no;
        private String monthly_employee_salaries;
        private String equipment_cost;
        private String maintenance_cost;
        private String other_costs;
        private String yearly_sales_revenue;
        private String total_asset;
        private String total_outstanding_debts;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_profile_id() {
            return user_profile_id;
        }

        public void setUser_profile_id(String user_profile_id) {
            this.user_profile_id = user_profile_id;
        }

        public String getPlot_name() {
            return plot_name;
        }

        public void setPlot_name(String plot_name) {
            this.plot_name = plot_name;
        }

        public String getLand_area() {
            return land_area;
        }

        public void setLand_area(String land_area) {
            this.land_area = land_area;
        }

        public String getPlot_age() {
            return plot_age;
        }

        public void setPlot_age(String plot_age) {
            this.plot_age = plot_age;
        }

        public String getLand_ownership_status() {
            return land_ownership_status;
        }

        public void setLand_ownership_status(String land_ownership_status) {
            this.land_ownership_status = land_ownership_status;
        }

        public String getLand_title_deed() {
            return land_title_deed;
        }

        public void setLand_title_deed(String land_title_deed) {
            this.land_title_deed = land_title_deed;
        }

        public String getStart_year() {
            return start_year;
        }

        public void setStart_year(String start_year) {
            this.start_year = start_year;
        }

        public String getSoil_quality() {
            return soil_quality;
        }

        public void setSoil_quality(String soil_quality) {
            this.soil_quality = soil_quality;
        }

        public String getTree_no() {
            return tree_no;
        }

        public void setTree_no(String tree_no) {
            this.tree_no = tree_no;
        }

        public String getProdutive_trees_no() {
            return produtive_trees_no;
        }

        public void setProdutive_trees_no(String produtive_trees_no) {
            this.produtive_trees_no = produtive_trees_no;
        }

        public String getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(String coordinates) {
            this.coordinates = coordinates;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        /**
         * Callers need to check the runtime type before casting the returned value.
         */
        public Object getPlot_range() {
            return plot_range;
        }

        public void setPlot_range(Object plot_range) {
            this.plot_range = plot_range;
        }

        public String getCrop_type() {
            return crop_type;
        }

        public void setCrop_type(String crop_type) {
            this.crop_type = crop_type;
        }

        public String getPlnting_cycle() {
            return plnting_cycle;
        }

        public void setPlnting_cycle(String plnting_cycle) {
            this.plnting_cycle = plnting_cycle;
        }

        public String getHarvesting_cycle() {
            return harvesting_cycle;
        }

        public void setHarvesting_cycle(String harvesting_cycle) {
            this.harvesting_cycle = harvesting_cycle;
        }

        public String getCrop_yield() {
            return crop_yield;
        }

        public void setCrop_yield(String crop_yield) {
            this.crop_yield = crop_yield;
        }

        public String getHarvests_no() {
            return harvests_no;
        }

        public void setHarvests_no(String harvests_no) {
            this.harvests_no = harvests_no;
        }

        public String getExperience_year() {
            return experience_year;
        }

        public void setExperience_year(String experience_year) {
            this.experience_year = experience_year;
        }

        public String getGood_practices_years() {
            return good_practices_years;
        }

        public void setGood_practices_years(String good_practices_years) {
            this.good_practices_years = good_practices_years;
        }

        public String getRspo_certified() {
            return rspo_certified;
        }

        public void setRspo_certified(String rspo_certified) {
            this.rspo_certified = rspo_certified;
        }

        public String getRspo_certified_file() {
            return rspo_certified_file;
        }

        public void setRspo_certified_file(String rspo_certified_file) {
            this.rspo_certified_file = rspo_certified_file;
        }

        public String getSeed_cost() {
            return seed_cost;
        }

        public void setSeed_cost(String seed_cost) {
            this.seed_cost = seed_cost;
        }

        public String getFertiliser_cost() {
            return fertiliser_cost;
        }

        public void setFertiliser_cost(String fertiliser_cost) {
            this.fertiliser_cost = fertiliser_cost;
        }

        public String getEmployees_no() {
            return employees_no;
        }

        public void setEmployees_no(String employees_no) {
            this.employees_no = employees_no;
        }

        public String getMonthly_employee_salaries() {
            return monthly_employee_salaries;
        }

        public void setMonthly_employee_salaries(String monthly_employee_salaries) {
            this.monthly_employee_salaries = monthly_employee_salaries;
        }

        public String getEquipment_cost() {
            return equipment_cost;
        }

        public void setEquipment_cost(String equipment_cost) {
            this.equipment_cost = equipment_cost;
        }

        public String getMaintenance_cost() {
            return maintenance_cost;
        }

        public void setMaintenance_cost(String maintenance_cost) {
            this.maintenance_cost = maintenance_cost;
        }

        public String getOther_costs() {
            return other_costs;
        }

        public void setOther_costs(String other_costs) {
            this.other_costs = other_costs;
        }

        public String getYearly_sales_revenue() {
            return yearly_sales_revenue;
        }

        public void setYearly_sales_revenue(String yearly_sales_revenue) {
            this.yearly_sales_revenue = yearly_sales_revenue;
        }

        public String getTotal_asset() {
            return total_asset;
        }

        public void setTotal_asset(String total_asset) {
            this.total_asset = total_asset;
        }

        /**
         * Like the other accessors, this only returns the stored text; nothing in the bean
         * computes totals from the cost or revenue fields.
         */
        public String getTotal_outstanding_debts() {
            return total_outstanding_debts;
        }

        public void setTotal_outstanding_debts(String total_outstanding_debts) {
            this.total_outstanding_debts = total_outstanding_debts;
        }
    }
}
