/*
 * Pairs a category id with a priority and resolves the id to a UrlCategory once, in the
 * constructor. An id outside 0 to 83 gives a null category.
 */
package garteto.webfilter;

public class CategoryInfo {
    private UrlCategory category;
    private int categoryId;
    private int priority;

    protected CategoryInfo(int new_categoryId, int new_priority) {
        this.categoryId = new_categoryId;
        this.priority = new_priority;
        this.category = UrlCategory.getCategoryById(this.categoryId);
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    protected void setCategoryId(int categoryId2) {
        this.categoryId = categoryId2;
    }

    public UrlCategory getCategory() {
        return this.category;
    }

    protected int getPriority() {
        return this.priority;
    }
}
