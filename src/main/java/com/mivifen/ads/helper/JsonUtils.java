/*
 * Turns server JSON replies into stored ad settings. The single-value readers each pull one field
 * from a reply object and write it into the "Adsprefs" store through PrefsAdmob; get_isResultData
 * decrypts the "data" field with MCrypt and returns it as UTF-8 text. get_JsonadsData stores a raw
 * provider list under "a1ew", and get_setDataAdsModul reads that key back, so it must run after
 * get_JsonadsData. Each provider entry is saved under its own key, and three six-slot position
 * lists (banner, interstitial, reward) are built from the entries' "Sort" values and stored in
 * both preferences and Constant_Pref. Parse failures are printed or swallowed, never thrown to the
 * caller.
 */
package com.mivifen.ads.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivifen.ads.Constant.Constant_Pref;
import com.mivifen.ads.Targeter.ModulAdmob;
import com.mivifen.ads.Targeter.ModulStartApp;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class JsonUtils {

	/**
	 * Returns true only when the reply parses and its "result" string equals "ok" exactly; a null
	 * input, malformed JSON or a missing "result" (getString throws) all give false.
	 */
	public static boolean get_isResultOK(String jsonString) {
		try {

			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				String status = json.getString("result");
				if (status.equals("ok")) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null for a null input, a missing "data" field or any exception from decryption,
	 * because every Exception is caught here and result keeps its initial null.
	 */
	public static String get_isResultData(String jsonString) {
		String result = null;
		try {

			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				String data = json.getString("data");

				// The "data" string is handed to MCrypt as is, and the returned bytes are decoded
				// as UTF-8 on the next step.
				byte[] finalByte = new MCrypt().decrypt(data);

				try {
					result = new String(finalByte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Stores true under "aaz" only when "is_tracker" is exactly "1"; any other value stores false,
	 * and a missing field leaves the stored value unchanged because getString throws first.
	 */
	public static void get_isTrackerAds(Context mContext,String jsonString) {
		try {

			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				String tracker = json.getString("is_tracker");
				if (tracker != null) {
					PrefsAdmob.saveBooleanPref(mContext,"aaz",tracker.equals("1"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies "id_yandex" unchanged into "YandexMetricaKey"; as in the other readers, a missing
	 * field throws inside the try and nothing is written.
	 */
	public static void get_isYandexID(Context mContext,String jsonString) {
		try {

			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				String yandexId = json.getString("id_yandex");
				if (yandexId != null) {
					PrefsAdmob.saveStringPref(mContext, "YandexMetricaKey", yandexId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored "data" text is the JSON array that get_setDataAdsModul later parses, so this must
	 * be called first or that method finds null and does nothing.
	 */
	public static void get_JsonadsData(Context mContext,String jsonString) {
		try {

			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				String adsData = json.getString("data");
				if (adsData != null) {
					PrefsAdmob.saveStringPref(mContext, "a1ew",adsData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Same pattern as the readers above: "id_apk" is copied into "aao" only when the reply parses
	 * and contains the field.
	 */
	public static void get_idApk(Context mContext,String jsonString) {
		try {

			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				String idApk = json.getString("id_apk");
				if (idApk != null) {
					PrefsAdmob.saveStringPref(mContext, "aao", idApk);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "delay" is parsed as an int before saving under "aan"; a non-numeric value such as "5s"
	 * throws in parseInt, is caught by the innermost handler, and leaves the old value in place.
	 */
	public static void get_setDelayAds(Context mContext,String jsonString) {
		try {

			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				try {
					String delay = json.getString("delay");
					if (delay != null) {
						try {
							PrefsAdmob.saveIntPref(mContext, "aan", Integer.parseInt(delay));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (NumberFormatException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every provider setting from the array stored under "a1ew"; returns at once without
	 * changes when that key was never saved.
	 */
	public static void get_setDataAdsModul(Context mContext) {
		Gson gson;
			String jsonResponse = PrefsAdmob.getStringPref(mContext,
					"a1ew");
			if (jsonResponse != null) {
				JSONArray jarray = null;
				JSONObject jObj = null;
				int tempsort;
				// Six slots per format; slot i holds the preference key of the provider shown at
				// position i+1, and unfilled slots stay null.
				String[] posBanner = new String[6];
				String[] posInter = new String[6];
				String[] posVideo = new String[6];
				StringBuilder PosAdsBanner = new StringBuilder();
				StringBuilder PosAdsInter = new StringBuilder();
				StringBuilder PosAdsVideo = new StringBuilder();

				try {
					jarray = new JSONArray(jsonResponse);
					// Each element is tested against all six provider blocks in turn rather than
					// with else-if, so an ID matching several words is handled by each matching
					// block.
					for (int i = 0; i < jarray.length(); i++) {
						jObj = null;
						// entries that are not objects are skipped
						try {
							jObj = jarray.getJSONObject(i);
						} catch (JSONException e) {
						}
						if (jObj != null) {
							// This getString("ID") sits outside every inner try, so an object
							// without "ID" throws to the outer catch and aborts the whole run;
							// settings saved for earlier elements stay, but the position lists are
							// not written.
							if (jObj.getString("ID").contains("ADMOB_")) {
								ModulAdmob tdata = new ModulAdmob();
								tdata.setMediated(false);
								// -1 marks "no position"; it survives when "Sort" is missing or
								// non-numeric, so the entry is still saved but placed in no slot.
								tempsort = -1;
								if (jObj != null) {
									try {
										try {
											tempsort = Integer.parseInt(jObj
													.getString("Sort"));
										} catch (Exception e) {
										}
										try {
											String temp = jObj
													.getString("UnitID");
											if (temp != null && !temp.isEmpty()) {
												tdata.setUnitID(temp);
											}
										} catch (JSONException e) {
										}

										try {
											String temp = jObj
													.getString("SetKW");
											if (temp != null && !temp.isEmpty()) {
												tdata.setKW(true);// apply app
																	// kw
												if (temp.indexOf("|") > 0) {
													String[] tempKW = temp
															.split("\\|");
													tdata.setKeyWord(tempKW);
												} else {
													String[] tempKW = { temp };
													tdata.setKeyWord(tempKW);
												}
											}
										} catch (JSONException e) {
										}

										try {
											String temp = jObj
													.getString("SetGender");
											// Any non-empty value turns gender targeting on; only
											// the exact, case-sensitive "MALE" sets male, so
											// "male" or "FEMALE" both set male to false.
											if (temp != null && !temp.isEmpty()) {
												tdata.setGender(true);
												// m for true
												tdata.setMale(temp
														.equals("MALE"));
											}
										} catch (JSONException e) {
										}

										try {
											String temp = jObj
													.getString("SetBirthDay");
											if (temp != null && !temp.isEmpty()) {
												tdata.setBirth(true);
												tdata.setBirthday(temp);
											}
										} catch (JSONException e) {
										}
										try {
											String temp = jObj
													.getString("SetLoc");
											if (temp != null && !temp.isEmpty()) {
												// "12.5|40.1" gives latitude "12.5" and longitude
												// "40.1"; a value without "|" after its first
												// character sets neither.
												if (temp.indexOf("|") > 0) {
													tdata.setLatCode(temp
															.substring(
																	0,
																	temp.indexOf("|")));
													tdata.setLongCode(temp
															.substring(temp
																	.indexOf("|") + 1));
												}
											}
										} catch (JSONException e) {
										}
										try {
											String temp = jObj
													.getString("Children");
											if (temp != null && !temp.isEmpty()) {
												tdata.setChildren(true);
											}
										} catch (JSONException e) {
										}

										gson = new Gson();
										// The format words are checked independently, so one ID
										// containing both "BANNER" and "INTER" saves the same
										// serialized settings under both keys; a later entry of
										// the same provider and format overwrites the earlier one.
										if (jObj.getString("ID").contains(
												"ADMOB_1")) {
											if (jObj.getString("ID").contains(
													"BANNER")) {
												// Sort is 1-based: "3" fills index 2, and values
												// outside 1..6 are ignored for placement; a later
												// entry with the same Sort replaces the slot's key.
												if (tempsort > 0
														&& tempsort <= 6) {
													posBanner[tempsort - 1] = "zzaacg";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaacg",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"INTER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posInter[tempsort - 1] = "zzaach";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaach",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"REWARD")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posVideo[tempsort - 1] = "zzaaci";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaaci",
														gson.toJson(tdata));
											}
										} else if (jObj.getString("ID")
												.contains("ADMOB_2")) {
											if (jObj.getString("ID").contains(
													"BANNER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posBanner[tempsort - 1] = "zzaacj";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaacj",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"INTER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posInter[tempsort - 1] = "zzaack";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaack",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"REWARD")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posVideo[tempsort - 1] = "zzaacl";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaacl",
														gson.toJson(tdata));
											}
										}

									} catch (JSONException e) {
									}
								}
							}
							if (jObj != null) {
								// Mediated entries carry only "Sort" and "UnitID"; the targeting
								// fields read for the ADMOB_ blocks are not parsed here, and
								// mediated is set to true before saving.
								if (jObj.getString("ID").contains(
										"ADMOB MEDIATED")) {
									ModulAdmob tdata = new ModulAdmob();
									tdata.setMediated(true);
									tempsort = -1;
									if (jObj != null) {
										try {
											try {
												tempsort = Integer
														.parseInt(jObj
																.getString("Sort"));
											} catch (Exception e) {
											}
											try {
												String temp = jObj
														.getString("UnitID");
												if (temp != null
														&& !temp.isEmpty()) {
													tdata.setUnitID(temp);
												}
											} catch (JSONException e) {
											}

											gson = new Gson();
											if (jObj.getString("ID").contains(
													"BANNER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posBanner[tempsort - 1] = "zzaacd";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaacd",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"INTER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posInter[tempsort - 1] = "zzaace";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaace",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"REWARD")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posVideo[tempsort - 1] = "zzaacf";
												}
												PrefsAdmob.saveStringPref(
														mContext,
														"zzaacf",
														gson.toJson(tdata));
											}

										} catch (JSONException e) {
										}
									}
								}
							}
							if (jObj != null) {
								// Unlike the AdMob blocks, the StartApp keyword is kept as one
								// string without splitting, and location and CPM each get their
								// own enable flag.
								if (jObj.getString("ID").contains("STARTAPP")) {
									ModulStartApp tdata = new ModulStartApp();
									tempsort = -1;
									if (jObj != null) {
										try {
											try {
												tempsort = Integer
														.parseInt(jObj
																.getString("Sort"));
											} catch (Exception e) {
											}

											try {
												String temp = jObj
														.getString("UnitID");
												if (temp != null
														&& !temp.isEmpty()) {
													tdata.setUnitID(temp);
												}
											} catch (JSONException e) {
											}

											try {
												String temp = jObj
														.getString("SetKW");
												if (temp != null
														&& !temp.isEmpty()) {
													tdata.setKW(true);// apply
																		// app
																		// kw
													tdata.setKeyWord(temp);
												}
											} catch (JSONException e) {
											}

											try {
												String temp = jObj
														.getString("SetGender");
												if (temp != null
														&& !temp.isEmpty()) {
													tdata.setGender(true);
													// m for true
													tdata.setMale(temp
															.equals("MALE"));
												}
											} catch (JSONException e) {
											}

											try {
												String temp = jObj
														.getString("SetAge");
												if (temp != null
														&& !temp.isEmpty()) {
													// A numeric "SetAge" sets the age and enables age
													// targeting; a non-numeric one sets age 40 while
													// leaving the flag as the ModulStartApp default.
													try {
														tdata.setAge(Integer
																.parseInt(temp));
														tdata.setAge(true);
													} catch (Exception e) {
														tdata.setAge(40);
													}
												}
											} catch (JSONException e) {
											}

											try {
												String temp = jObj
														.getString("SetLoc");
												if (temp != null
														&& !temp.isEmpty()) {
													if (temp.indexOf("|") > 0) {
														tdata.setLatCode(temp
																.substring(
																		0,
																		temp.indexOf("|")));
														tdata.setLongCode(temp
																.substring(temp
																		.indexOf("|") + 1));
														tdata.setLoc(true);
													}
												}
											} catch (JSONException e) {
											}

											try {
												String temp = jObj
														.getString("SetCpm");
												if (temp != null
														&& !temp.isEmpty()) {
													tdata.setCpm(Double
															.parseDouble(temp));
													tdata.setCPM(true);
												}
											} catch (JSONException | NumberFormatException e) {
												// Reached when "SetCpm" is missing or not a number.
												// CPM stays disabled and the value is 1.00.
												tdata.setCpm(1.00);
											}
											gson = new Gson();
											if (jObj.getString("ID").contains(
													"BANNER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posBanner[tempsort - 1] = "zzaac";
												}
												PrefsAdmob.saveStringPref(
														mContext, "zzaac",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"INTER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posInter[tempsort - 1] = "zzaad";
												}
												PrefsAdmob.saveStringPref(
														mContext, "zzaad",
														gson.toJson(tdata));
											}
											if (jObj.getString("ID").contains(
													"REWARD")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posVideo[tempsort - 1] = "zzaaf";
												}
												PrefsAdmob.saveStringPref(
														mContext, "zzaaf",
														gson.toJson(tdata));
											}

										} catch (JSONException e) {
										}
									}
								}
							}
							if (jObj != null) {
								// FAN entries store the raw "UnitID" string instead of serialized
								// JSON, and both storage and placement happen only when that ID is
								// non-empty.
								if (jObj.getString("ID").contains("FAN")) {
									if (jObj != null) {
										try {
											tempsort = -1;
											try {
												tempsort = Integer
														.parseInt(jObj
																.getString("Sort"));
											} catch (Exception e) {
											}

											try {
												String temp = jObj
														.getString("UnitID");
												if (temp != null
														&& !temp.isEmpty()) {
													if (jObj.getString("ID")
															.contains("BANNER")) {
														if (tempsort > 0
																&& tempsort <= 6) {
															posBanner[tempsort - 1] = "aac";
														}
														PrefsAdmob
																.saveStringPref(
																		mContext,
																		"aac",
																		temp);
													}
													if (jObj.getString("ID")
															.contains("INTER")) {
														if (tempsort > 0
																&& tempsort <= 6) {
															posInter[tempsort - 1] = "aad";
														}														
														PrefsAdmob
																.saveStringPref(
																		mContext,
																		"aad",
																		temp);
													}
													if (jObj.getString("ID")
															.contains("REWARD")) {
														if (tempsort > 0
																&& tempsort <= 6) {
															posVideo[tempsort - 1] = "aaf";
														}
														PrefsAdmob
																.saveStringPref(
																		mContext,
																		"aaf",
																		temp);
													}
												}
											} catch (JSONException e) {
											}

										} catch (Exception e) {
										}
									}
								}
							}
							if (jObj != null) {
								// Only reward entries are recognized for UNITY; an ID with
								// "BANNER" or "INTER" but no "REWARD" is ignored.
								if (jObj.getString("ID").contains("UNITY")) {
									if (jObj != null) {
										try {
											tempsort = -1;
											try {
												tempsort = Integer
														.parseInt(jObj
																.getString("Sort"));
											} catch (Exception e) {
											}

											try {
												String temp = jObj
														.getString("UnitID");
												if (temp != null
														&& !temp.isEmpty()) {
													if (jObj.getString("ID")
															.contains("REWARD")) {
														if (tempsort > 0
																&& tempsort <= 6) {
															posVideo[tempsort - 1] = "zzaag";
														}
														PrefsAdmob
																.saveStringPref(
																		mContext,
																		"zzaag",
																		temp);
													}
												}
											} catch (JSONException e) {
											}

										} catch (Exception e) {
										}
									}
								}
							}
							if (jObj != null) {
								// House ads store no settings of their own and only claim slots,
								// using the single key "zzaah" for both banner and interstitial
								// positions.
								if (jObj.getString("ID").contains("HOUSEADS")) {
									if (jObj != null) {
										try {
											tempsort = -1;
											try {
												tempsort = Integer
														.parseInt(jObj
																.getString("Sort"));
											} catch (Exception e) {
											}
											if (jObj.getString("ID").contains(
													"BANNER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posBanner[tempsort - 1] = "zzaah";
												}
											}
											if (jObj.getString("ID").contains(
													"INTER")) {
												if (tempsort > 0
														&& tempsort <= 6) {
													posInter[tempsort - 1] = "zzaah";
												}
											}
										} catch (Exception e) {
										}
									}
								}
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the stored text is not a JSON array or an "ID" is missing; the
					// position lists and Constant_Pref arrays keep their previous values.
					return;
				}

				// StringBuilder appends a null slot as the text "null", so a banner set only at
				// Sort 1 stores "zzaacg|null|null|null|null|null".
				PosAdsBanner = new StringBuilder();
				// Fresh arrays replace the shared ones instead of being filled in place, so
				// readers holding the old array keep seeing the previous positions.
				Constant_Pref.PosAdsBanner = new String[6];
				for (int i = 0; i < 6; i++) {
					PosAdsBanner.append(posBanner[i]);
					if (i < 5) {
						PosAdsBanner.append("|");
					}
					Constant_Pref.PosAdsBanner[i] = posBanner[i];
				}
				PrefsAdmob.saveStringPref(mContext, "ixx432",
						PosAdsBanner.toString());

				PosAdsInter = new StringBuilder();
				Constant_Pref.PosAdsInter = new String[6];
				for (int i = 0; i < 6; i++) {
					PosAdsInter.append(posInter[i]);
					if (i < 5) {
						PosAdsInter.append("|");
					}
					Constant_Pref.PosAdsInter[i] = posInter[i];
				}
				PrefsAdmob.saveStringPref(mContext, "ixx433",
						PosAdsInter.toString());

				PosAdsVideo = new StringBuilder();
				Constant_Pref.PosAdsVideo = new String[6];
				for (int i = 0; i < 6; i++) {
					PosAdsVideo.append(posVideo[i]);
					if (i < 5) {
						PosAdsVideo.append("|");
					}
					Constant_Pref.PosAdsVideo[i] = posVideo[i];
				}
				PrefsAdmob.saveStringPref(mContext, "ixx434",
						PosAdsVideo.toString());

			}
	}

}
