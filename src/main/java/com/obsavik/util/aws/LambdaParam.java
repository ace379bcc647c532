/*
 * Holds a flat set of request parameters and fills them from JSON text. parseJsonString parses the
 * text with org.json and checks a fixed list of keys one at a time. For each key present, it
 * converts the value and stores it through the matching setter. A key that is absent leaves its
 * field untouched, so the field keeps its default (null, false or 0) or a value from an earlier
 * call. Calling parseJsonString twice therefore merges the two inputs, with the later call winning
 * only on the keys it contains.
 */
package com.obsavik.util.aws;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LambdaParam {
    private String name;
    private String avatar;
    private String model;
    private String receipt;
    private String signature;
    private String gameid;
    private boolean allow_duplicate;
    private int id;
    private int ver;
    private int support_id;
    private int target_id;
    /**
     * Stays null until target_ids is parsed or set, so readers must tell null (never supplied)
     * apart from an empty array (supplied as []).
     */
    private int[] target_ids;
    private int follower;
    private int lang;
    private int points;
    private int coin;
    private int duration;
    private int lv;
    private int dtime;
    private int string;
    private int delete;
    private int random;
    private int greet_id;
    private int diamond;
    private int remove_ad;

    public void setReceipt( String receipt ) {this.receipt = receipt;}
    public void setSignature( String sign ) {this.signature = sign;}
    public void setGameid( String id ) {this.gameid = id;}
    public void setAllowDuplicate( boolean allow ) {this.allow_duplicate = allow;}
    public void setId( int id ) {this.id = id;}
    public int getId() {return this.id;}
    public void setSupport_id( int id ) {this.support_id = id;}
    public void setTarget_id( int id ) {this.target_id = id;}
    public void setFollower( int follower ) {this.follower = follower;}
    public void setLang( int lang ) {this.lang = lang;}
    public int getLang() {return this.lang;}
    public void setPoints( int points ) {this.points = points;}
    public void setName( String name ) {this.name = name;}
    public String getName() {return this.name;}
    public void setAvatar( String avatar ) {this.avatar = avatar;}
    public void setLv( int lv ) {this.lv = lv;}
    public void setDuration( int duration ) {this.duration = duration;}
    public int getDuration() {return this.duration;}
    public void setCoin( int coin ) {this.coin = coin;}
    public void setDtime( int dtime ) {this.dtime = dtime;}
    public void setModel( String model ) {this.model = model;}
    public void setDelete( int delete ) {this.delete = delete;}
    public void setString( int string ) {this.string = string;}
    public void setVer( int ver ) {this.ver = ver;}
    public void setRandom( int random ) {this.random = random;}
    public void setGreetID( int greetID ) {this.greet_id = greetID;}
    /**
     * Keeps the caller's array reference itself, so later writes to that array show through this
     * object.
     */
    public void setTarget_ids( int[] target_ids ) {this.target_ids = target_ids;}
    public void setDiamond( int diamond ) {this.diamond = diamond;}
    public void setRemoveAd( int remove_ad ) {this.remove_ad = remove_ad;}

    /**
     * A null argument returns without changing anything. Non-object text, including the empty
     * string, throws from the JSONObject constructor before any field changes. A value that cannot
     * be converted, such as "id":"abc", throws partway through, and the keys checked before it
     * stay applied.
     */
    public void parseJsonString(String szJsonString) throws JSONException {
        if (szJsonString != null) {
            JSONObject jObject = new JSONObject(szJsonString);
            // Rebuilds the JSON array as a primitive int array of the same length. For example,
            // [4,"7"] becomes {4,7}, because getInt also parses numeric strings. A non-numeric
            // element, or a non-array value, throws. An empty array yields a zero-length array
            // rather than null.
            if (jObject.has("target_ids")) {
                JSONArray jIDs = jObject.getJSONArray("target_ids");
                int[] anIDs = new int[jIDs.length()];
                for (int nIndex = 0; jIDs.length() > nIndex; nIndex++) {
                    anIDs[nIndex] = jIDs.getInt(nIndex);
                }
                // The array is stored only after every element has converted, so a bad element
                // never leaves a half-filled array in target_ids.
                this.setTarget_ids(anIDs);
            }
            if (jObject.has("string")) {
                // getInt throws on a JSON null or non-numeric text, so an explicit "string":null
                // fails the whole call instead of resetting the field.
                this.setString(jObject.getInt("string"));
            }
            if (jObject.has("id")) {
                this.setId(jObject.getInt("id"));
            }
            if (jObject.has("model")) {
                this.setModel(jObject.getString("model"));
            }
            if (jObject.has("delete")) {
                this.setDelete(jObject.getInt("delete"));
            }
            if (jObject.has("support_id")) {
                this.setSupport_id(jObject.getInt("support_id"));
            }
            if (jObject.has("target_id")) {
                this.setTarget_id(jObject.getInt("target_id"));
            }
            if (jObject.has("follower")) {
                this.setFollower(jObject.getInt("follower"));
            }
            if (jObject.has("lang")) {
                this.setLang(jObject.getInt("lang"));
            }
            if (jObject.has("points")) {
                this.setPoints(jObject.getInt("points"));
            }
            if (jObject.has("name")) {
                this.setName(jObject.getString("name"));
            }
            if (jObject.has("avatar")) {
                this.setAvatar(jObject.getString("avatar"));
            }
            if (jObject.has("lv")) {
                this.setLv(jObject.getInt("lv"));
            }
            if (jObject.has("duration")) {
                this.setDuration(jObject.getInt("duration"));
            }
            if (jObject.has("coin")) {
                this.setCoin(jObject.getInt("coin"));
            }
            if (jObject.has("dtime")) {
                this.setDtime(jObject.getInt("dtime"));
            }
            if (jObject.has("receipt")) {
                this.setReceipt(jObject.getString("receipt"));
            }
            if (jObject.has("signature")) {
                this.setSignature(jObject.getString("signature"));
            }
            if (jObject.has("gameid")) {
                this.setGameid(jObject.getString("gameid"));
            }
            if (jObject.has("allow_duplicate")) {
                // getBoolean accepts true/false or the strings "true"/"false" in any case. Any
                // other value, such as 1, throws.
                this.setAllowDuplicate(jObject.getBoolean("allow_duplicate"));
            }
            if (jObject.has("ver")) {
                this.setVer(jObject.getInt("ver"));
            }
            if (jObject.has("random")) {
                this.setRandom(jObject.getInt("random"));
            }
            if (jObject.has("greet_id")) {
                this.setGreetID(jObject.getInt("greet_id"));
            }
            if (jObject.has("diamond")) {
                this.setDiamond(jObject.getInt("diamond"));
            }
            // This is the last key checked, so its value is applied only if every earlier present
            // key converted without throwing.
            if (jObject.has("remove_ad")) {
                this.setRemoveAd(jObject.getInt("remove_ad"));
            }
        }
    }
}
