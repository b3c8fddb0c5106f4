/*
 * Stand-in for a piece of the vendor's feedback SDK (not served on any registry): one feedback as
 * sent to the feedback service (as JSON, field by field).
 */
package unnamed;

import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;

import java.util.List;

public class FeedbackRequest {
    private String problemId;
    private String channel;
    private String country;
    private String languageCode;
    private String language;
    private String problemDesc;
    private String contact;
    private List<String> imagePaths;
    private String shaSN;
    private String emuiVersion;
    private String appVersion;
    private String model;
    private String accessToken;
    private String softVersion;
    private String srCode;
    private String problemType;
    private long associatedId;
    private String uniqueCode;
    private String zipFileName;
    private List<FeedbackZipBean> zipFiles;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setShaSN(String shaSN) {
        this.shaSN = shaSN;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setSrCode(String srCode) {
        this.srCode = srCode;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    public void setAssociatedId(long associatedId) {
        this.associatedId = associatedId;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public void setZipFiles(List<FeedbackZipBean> zipFiles) {
        this.zipFiles = zipFiles;
    }
}
