package app.core.base.adapter.entity;

public interface MultiItemEntity {
    int getItemType();
}
