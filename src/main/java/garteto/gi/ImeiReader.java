package garteto.gi;

public class ImeiReader {
}
