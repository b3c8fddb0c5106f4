package unnamed;

public interface AddressResolver {
    ClassRef resolve(String address);
}
