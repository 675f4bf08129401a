package dataloader;

public class DetailRequestParams {
}
