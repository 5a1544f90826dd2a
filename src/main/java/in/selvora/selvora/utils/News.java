package in.selvora.selvora.utils;

/**
 * A job-news item as Utils reads it: its Firestore document id, title, link, categories and its
 * view and share counts.
 */
public class News {
    private String documentID;
    private String title;
    private String[] category;
    private String morelink;
    private long views;
    private long shares;

    public News(String documentID, String type, String title, String[] category, String imageUrl,
                String morelink, long views, long shares, long timestamp) {
        this.documentID = documentID;
        this.title = title;
        this.category = category;
        this.morelink = morelink;
        this.views = views;
        this.shares = shares;
    }

    public String getDocumentID() {
        return documentID;
    }

    public String getTitle() {
        return title;
    }

    public String[] getCategory() {
        return category;
    }

    public String getMorelink() {
        return morelink;
    }

    public long getViews() {
        return views;
    }

    public long getShares() {
        return shares;
    }
}
