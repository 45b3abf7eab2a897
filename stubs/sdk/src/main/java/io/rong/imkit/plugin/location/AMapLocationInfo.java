// Stand-in for the IM kit's network location result (no registry serves it).
package io.rong.imkit.plugin.location;

public class AMapLocationInfo {
    private String country;
    private String city;
    private String street;
    private String poiname;
    private double lat;
    private double lng;

    public AMapLocationInfo(String country, String city, String street, String poiname, double lat, double lng) {
        this.country = country;
        this.city = city;
        this.street = street;
        this.poiname = poiname;
        this.lat = lat;
        this.lng = lng;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiname() {
        return poiname;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
