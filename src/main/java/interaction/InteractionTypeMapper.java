package interaction;

// P10SKEL
public class InteractionTypeMapper {
}
