package protocol;

/** An enum whose constants carry a fixed wire number. */
public interface ProtoEnum {
    int getNumber();
}
