/*
 * Gson-mapped holder for a profile response with a result code, a message and a nested user
 * record; it only stores values and prints them.
 */
package com.wellevia.global.login.naver;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponseBean {
  @SerializedName("resultCode")
  private String      resultCode;
  @SerializedName("message")
  private String      message;
  /**
   * The JSON key "profile" fills the field named response, which getResponse and setResponse
   * expose.
   */
  @SerializedName("profile")
  private UserInfo2   response;

  public String getMessage() {
    return message;
  }

  public UserInfo2 getResponse() {
    return response;
  }

  public String getResultCode() {
    return resultCode;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setResponse(UserInfo2 response) {
    this.response = response;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  @Override
  public String toString() {
    return "UserInfoResponseBean{" + "resultCode='" + resultCode + '\'' + ", message='"
        + message + '\'' + ", response=" + response + '}';
  }

  /**
   * Nested user record; it has no accessors, so its fields are read only through toString.
   */
  public static class UserInfo2 {
    @SerializedName("id")
    private String id;
    @SerializedName("nickname")
    private String nickname;

    @SerializedName("profileImage")
    private String profileImage;
    @SerializedName("age")
    private String age;
    @SerializedName("gender")
    private String gender;

    @SerializedName("email")
    private String email;
    @SerializedName("name")
    private String name;

    @SerializedName("birthday")
    private String birthday;

    /**
     * Prints every field, including nulls for keys absent from the JSON.
     */
    @Override
    public String toString() {
      return "UserInfo{" + "id='" + id + '\'' + ", nickname='" + nickname + '\''
          + ", profileImage='" + profileImage + '\'' + ", age='" + age + '\'' + ", gender='"
          + gender + '\'' + ", email='" + email + '\'' + ", name='" + name + '\''
          + ", birthday='" + birthday + '\'' + '}';
    }


  }
}
