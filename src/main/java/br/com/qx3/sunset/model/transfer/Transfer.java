/*
 * Sugar ORM record of one travel leg, filled by Gson through @SerializedName keys for the
 * itinerary, airport, city, date, flight and traveller fields.
 */
package br.com.qx3.sunset.model.transfer;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Transfer extends SugarRecord implements Serializable {

    /**
     * The TravelItineraryId key is stored as transferId, apart from the id that Sugar keeps for
     * the row.
     */
    @SerializedName("TravelItineraryId")
    public String transferId;

    @SerializedName("DepartureAirport")
    public String departureAirport;

    @SerializedName("DepartureAirportAbbr")
    public String departureAirportAbbr;

    @SerializedName("DepartureCity")
    public String departureCity;

    @SerializedName("DepartureDate")
    public String departureDate;

    @SerializedName("ArrivalAirport")
    public String arrivalAirport;

    @SerializedName("ArrivalAirportAbbr")
    public String arrivalAirportAbbr;

    @SerializedName("ArrivalCity")
    public String arrivalCity;

    @SerializedName("ArrivalDate")
    public String arrivalDate;

    @SerializedName("ETK")
    public String ETK;

    @SerializedName("ReservationCode")
    public String reservationCode;

    @SerializedName("FlightName")
    public String flightName;

    @SerializedName("IsArrival")
    public boolean isArrival;

    @SerializedName("TravelerName")
    public String travelerName;

    @SerializedName("UserId")
    public String userId;

    /**
     * Fields from here down carry no JSON key annotation, so Gson fills them only from keys that
     * match these exact field names. Otherwise they keep their defaults: null, 0 or false.
     */
    public String userEmail;

    public String event;

    public String createDate;

    public String updateDate;

    public String contentId;

    public String customDate;

    public String startDate;

    public String endDate;

    public long dateTime;

    public boolean isPrincipal;
}
