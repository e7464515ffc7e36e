"""Writes the binding classes of the layouts, as Android's build does: a layout wrapped in <layout>
gets a data binding class in com.example.qr.databinding (and an entry in DataBinderMapperImpl),
every other layout a view binding class in com.example.showroom.databinding. Each has a field per
view with an id. As Android's build does, the <layout> wrapper is taken off the copy of the layout
that aapt compiles."""
import os
import re
import sys
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
VIEW_PACKAGE = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
                'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}

def view_class(tag):
    if tag in ('fragment', 'merge'):
        return 'android.view.View'
    return tag if '.' in tag else VIEW_PACKAGE.get(tag, 'android.widget') + '.' + tag

def camel(name, upper=False):
    parts = [p for p in re.split(r'_', name) if p]
    text = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return text[:1].upper() + text[1:] if upper else text

def write(out, package, name, body):
    folder = os.path.join(out, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name + '.java'), 'w') as f:
        f.write('package %s;\n\nimport com.example.showroom.R;\n\n%s' % (package, body))

def main(layouts, out, compiled):
    ET.register_namespace('android', ANDROID[1:-1])
    mapper = []
    for file in sorted(os.listdir(layouts)):
        layout = file[:-4]
        root = ET.parse(os.path.join(layouts, file)).getroot()
        data = root.tag == 'layout'
        if data:
            root = [child for child in root if child.tag != 'data'][0]
            ET.ElementTree(root).write(os.path.join(compiled, file), encoding='utf-8', xml_declaration=True)
        views = [(camel(v.get(ANDROID + 'id').split('/')[-1]), view_class(v.tag), v.get(ANDROID + 'id').split('/')[-1])
                 for v in root.iter() if (v.get(ANDROID + 'id') or '').startswith('@+id/')]
        name = camel(layout, True) + 'Binding'
        root_class = view_class(root.tag)
        fields = ''.join('    public final %s %s;\n' % (cls, field) for field, cls, _ in views)
        finds = ''.join('        %s = root.findViewById(R.id.%s);\n' % (field, rid) for field, _, rid in views)
        if data:
            package = 'com.example.qr.databinding'
            mapper.append('            case R.layout.%s: return new %s.%s(root);\n' % (layout, package, name))
            write(out, package, name,
                  'public class %s extends androidx.databinding.ViewDataBinding {\n%s\n'
                  '    public %s(android.view.View root) {\n        super(root);\n%s    }\n}\n'
                  % (name, fields, name, finds))
        else:
            write(out, 'com.example.showroom.databinding', name,
                  'public final class %s {\n    private final %s root;\n%s\n'
                  '    private %s(%s root) {\n        this.root = root;\n%s    }\n\n'
                  '    public %s getRoot() { return root; }\n\n'
                  '    public static %s inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n'
                  '    public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {\n'
                  '        return bind(inflater.inflate(R.layout.%s, parent, attach));\n    }\n\n'
                  '    public static %s bind(android.view.View root) { return new %s((%s) root); }\n}\n'
                  % (name, root_class, fields, name, root_class, finds, root_class, name, name, layout, name, name, root_class))
    write(out, 'androidx.databinding', 'DataBinderMapperImpl',
          'final class DataBinderMapperImpl {\n    static ViewDataBinding getDataBinder(android.view.View root, int layoutId) {\n'
          '        switch (layoutId) {\n%s            default: throw new IllegalArgumentException("no binding for layout " + layoutId);\n'
          '        }\n    }\n}\n' % ''.join(mapper))

main(sys.argv[1], sys.argv[2], sys.argv[3])
