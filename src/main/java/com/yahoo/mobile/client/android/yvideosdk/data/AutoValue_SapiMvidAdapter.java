/*
 * Holds one fixed set of the eight SapiMvidAdapter values and serves them through the getters.
 * equals and hashCode read the same eight fields, so two instances with matching values are
 * interchangeable. New instances come only from the nested Builder: callers set values with
 * chained setters, then build() checks that duration was set and passes every field to the private
 * constructor.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import org.json.JSONObject;

/**
 * Instances never change after construction, and reference values are stored exactly as passed in.
 */
final class AutoValue_SapiMvidAdapter extends SapiMvidAdapter {

  private final String id;

  private final String category;

  private final int duration;

  private final String adBreaks;

  private final String adTargeting;

  private final JSONObject result;

  private final String adResponse;

  private final JSONObject nflAdData;

  /**
   * Private, so build() is the only way in; no argument is checked here, and any of the reference
   * values may be null.
   */
  private AutoValue_SapiMvidAdapter(
      String id,
      String category,
      int duration,
      String adBreaks,
      String adTargeting,
      JSONObject result,
      String adResponse,
      JSONObject nflAdData) {
    this.id = id;
    this.category = category;
    this.duration = duration;
    this.adBreaks = adBreaks;
    this.adTargeting = adTargeting;
    this.result = result;
    this.adResponse = adResponse;
    this.nflAdData = nflAdData;
  }

  @Override
  String getId() {
    return id;
  }

  @Override
  String getCategory() {
    return category;
  }

  @Override
  int getDuration() {
    return duration;
  }

  @Override
  String getAdBreaks() {
    return adBreaks;
  }

  @Override
  String getAdTargeting() {
    return adTargeting;
  }

  @Override
  JSONObject getResult() {
    return result;
  }

  @Override
  String getAdResponse() {
    return adResponse;
  }

  @Override
  JSONObject getNflAdData() {
    return nflAdData;
  }

  @Override
  public String toString() {
    return "SapiMvidAdapter{"
        + "id=" + id + ", "
        + "category=" + category + ", "
        + "duration=" + duration + ", "
        + "adBreaks=" + adBreaks + ", "
        + "adTargeting=" + adTargeting + ", "
        + "result=" + result + ", "
        + "adResponse=" + adResponse + ", "
        + "nflAdData=" + nflAdData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Same-object shortcut that skips the eight field comparisons.
    if (o == this) {
      return true;
    }
    // Accepts any SapiMvidAdapter and reads the other side through its getters, so another
    // implementation with the same values also compares equal.
    if (o instanceof SapiMvidAdapter) {
      SapiMvidAdapter that = (SapiMvidAdapter) o;
      // Each reference field is null-safe: two nulls match, a null against a non-null fails, and
      // otherwise the field's own equals decides. duration is compared as a primitive int.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.category == null) ? (that.getCategory() == null) : this.category.equals(that.getCategory()))
           && (this.duration == that.getDuration())
           && ((this.adBreaks == null) ? (that.getAdBreaks() == null) : this.adBreaks.equals(that.getAdBreaks()))
           && ((this.adTargeting == null) ? (that.getAdTargeting() == null) : this.adTargeting.equals(that.getAdTargeting()))
           && ((this.result == null) ? (that.getResult() == null) : this.result.equals(that.getResult()))
           && ((this.adResponse == null) ? (that.getAdResponse() == null) : this.adResponse.equals(that.getAdResponse()))
           && ((this.nflAdData == null) ? (that.getNflAdData() == null) : this.nflAdData.equals(that.getNflAdData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR makes field order matter, so swapping values between
    // fields gives a different hash. Null fields add 0, and overflow simply wraps. Equal objects
    // get equal hashes because the same eight fields are read.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : this.id.hashCode();
    h *= 1000003;
    h ^= (category == null) ? 0 : this.category.hashCode();
    h *= 1000003;
    h ^= this.duration;
    h *= 1000003;
    h ^= (adBreaks == null) ? 0 : this.adBreaks.hashCode();
    h *= 1000003;
    h ^= (adTargeting == null) ? 0 : this.adTargeting.hashCode();
    h *= 1000003;
    h ^= (result == null) ? 0 : this.result.hashCode();
    h *= 1000003;
    h ^= (adResponse == null) ? 0 : this.adResponse.hashCode();
    h *= 1000003;
    h ^= (nflAdData == null) ? 0 : this.nflAdData.hashCode();
    return h;
  }

  static final class Builder extends SapiMvidAdapter.Builder {
    private String id;
    private String category;
    /**
     * Boxed so that null can mean "never set", which build() checks.
     */
    private Integer duration;
    private String adBreaks;
    private String adTargeting;
    private JSONObject result;
    private String adResponse;
    private JSONObject nflAdData;
    /**
     * Starts with every value null, so build() fails until duration is given.
     */
    Builder() {
    }
    /**
     * Copies the source's current values so a changed copy can be built without touching the
     * source. Unboxing getDuration() into the Integer field marks duration as set.
     */
    Builder(SapiMvidAdapter source) {
      this.id = source.getId();
      this.category = source.getCategory();
      this.duration = source.getDuration();
      this.adBreaks = source.getAdBreaks();
      this.adTargeting = source.getAdTargeting();
      this.result = source.getResult();
      this.adResponse = source.getAdResponse();
      this.nflAdData = source.getNflAdData();
    }
    @Override
    public SapiMvidAdapter.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder category(String category) {
      this.category = category;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder duration(int duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adBreaks(String adBreaks) {
      this.adBreaks = adBreaks;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adTargeting(String adTargeting) {
      this.adTargeting = adTargeting;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder result(JSONObject result) {
      this.result = result;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adResponse(String adResponse) {
      this.adResponse = adResponse;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder nflAdData(JSONObject nflAdData) {
      this.nflAdData = nflAdData;
      return this;
    }
    @Override
    public SapiMvidAdapter build() {
      // Collects the names of unset required values. duration is the only one checked, and every
      // other value may stay null. For example, a fresh Builder() with no duration call throws
      // "Missing required properties: duration".
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Integer duration is unboxed here, which cannot hit null because of the check above.
      return new AutoValue_SapiMvidAdapter(
          this.id,
          this.category,
          this.duration,
          this.adBreaks,
          this.adTargeting,
          this.result,
          this.adResponse,
          this.nflAdData);
    }
  }

}
